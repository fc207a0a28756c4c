package app.event2

import app.booking.CategoryAssigner
import app.booking.PairMapper
import app.booking.SalonChatLoader
import app.domain.event.Event2 as BaseEvent
import app.async.TaggedFunctionAdapter

class ServiceProviderDetailsFunction(private val presenter: EventEditPresenter<ServiceProviderView>) : Function1<BaseEvent, bl.k_2<*>> {
  /**
   * Builds the follow-up load for an event. The master and categories are combined with the
   * event's skills, then the salon chat load runs on that result.
   */
  override fun invoke(baseEvent: BaseEvent): bl.k_2<*> {
    with(presenter.repositories) {
      val masterId = baseEvent.masterId
      val skills = baseEvent.skills
      val master = skillsRepo.getMasterById(masterId)
      val categories = categoryRepo.getCategories()

      return ml.d_2(
        bl.k_2.k(
          master,
          categories,
          PairMapper(CategoryAssigner(skills), 0)
        ),
        TaggedFunctionAdapter(SalonChatLoader(this, skills), 7)
      ).g(sl.a_2.c)
    }
  }
}
