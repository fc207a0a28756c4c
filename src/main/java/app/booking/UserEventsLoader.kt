package app.booking

import app.domain.master.Master
import kotlin.jvm.functions.Function1

class UserEventsLoader(private val controller: SkillsController) : Function1<Master, bl.k_2<*>> {
    override fun invoke(user: Master): bl.k_2<*> =
        if (user.salonId != null && user.salonId != -1 && user.isAdmin) {
            val salonObservable =
                controller.eventsRepository.getMediaById(user.salonId!!)
            ml.j_2(
                ml.h_2(salonObservable, SalonPairMapper(user, controller)),
                com.stripe.android.googlepaylauncher.a_2(1, user, controller)
            )
        } else {
            ml.f_2(CachedSalonFallback(0, user, controller))
        }
}
