/*
 * An admin with a salon id loads that salon, maps it with SalonPairMapper and handles errors
 * through onErrorReturn with a_2. Any other user gets a Single from CachedSalonFallback.
 */
package app.booking

import app.domain.master.Master
import io.reactivex.Single

class UserEventsLoader(private val controller: SkillsController) : Function1<Master, Single<*>> {
    override fun invoke(user: Master): Single<*> =
        if (user.salonId != null && user.salonId != -1 && user.isAdmin()) {
            val salonObservable =
                controller.eventsRepository.getMediaById(user.salonId!!)
            salonObservable.map(SalonPairMapper(user, controller))
                .onErrorReturn(com.stripe.android.googlepaylauncher.a_2(1, user, controller))
        } else {
            Single.fromCallable(CachedSalonFallback(0, user, controller))
        }
}
