/*
 * Completes a master with salon data. When the master has a salon id, the salon's media and all
 * categories load together and are combined with the master and the given skills. A master without
 * a salon id is emitted unchanged.
 */
package app.booking

import app.domain.master.Master
import app.skills.model.Skill
import io.reactivex.Single
import io.reactivex.functions.BiFunction

internal class SalonChatLoader(val interactor: EventRepository, val categories: List<Skill>) : (Master) -> Single<*> {
    override fun invoke(master: Master): Single<*> {
        val salonId = master.salonId
        val loader: Single<*>? = if (salonId != null) {
            val salon = interactor.salonRepo.getMediaById(salonId)
            val categoryList = interactor.categoryRepository.getCategories()
            val combiner = SalonMasterCombiner(master, categories)
            // zip waits for both loads and fails as soon as either one fails.
            Single.zip(salon, categoryList, BiFunction { salonDetails, loadedCategories -> combiner(salonDetails, loadedCategories) })
        } else {
            null
        }
        return loader ?: Single.fromCallable { master }
    }
}
