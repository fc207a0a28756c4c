/*
 * Declares the advert calls the app makes: Completable for actions on an advert id, Single for
 * reads, searches and creation, and plain calls that return nothing. The one default member
 * forwards to publishAdvert, so implementations answer both names with one method.
 */
package app.service

import io.reactivex.Completable
import io.reactivex.Single
import app.advert.Advert
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption

/** Implemented by app.repository.AdvertRepository. */
interface AdvertService {
    fun toggleFavouriteAdvert(id: Int): Completable
    fun publishAdvert(id: Int): Completable
    fun hideAdvert(id: Int): Completable
    fun getAdvert(id: Int): Single<Advert>
    fun searchAdverts( option: AdvertOption?, hasFilter: Boolean?, includeClosed: Boolean, onlyFree: Boolean, pageSize: Int?, pageIndex: Int, sortOrder: Int ): Single<List<Advert>>
    fun createAdvert( type: String?, date: String?, isFree: Boolean, text: String?, skills: List<SkillCategory>?, images: ArrayList<app.portfolio.model.PortfolioImage>? ): Single<Advert>
    fun updateAdvert(advert: Advert)
    fun saveAdvertTags(advert: Advert, skills: List<SkillCategory>?): Single<Advert>
    fun setAdvertsVisible(adverts: List<Advert>, visible: Boolean)
    /**
     * Takes the searchAdverts arguments without pageSize but with nullable skill, text, price
     * range and salon filters; only pageIndex and sortOrder must be given.
     */
    fun searchAdvertsPaged( option: AdvertOption?, hasFilter: Boolean?, includeClosed: Boolean, onlyFree: Boolean, skillId: Int?, query: String?, minPrice: Int?, maxPrice: Int?, salonId: Int?, pageIndex: Int, sortOrder: Int ): Single<List<Advert>>
    fun removeFavoriteAdvert(id: Int)

    /** Raises the advert to the top of the feed (the "up" endpoint). */
    fun updateAdvertById(id: Int): Completable = publishAdvert(id)
}
