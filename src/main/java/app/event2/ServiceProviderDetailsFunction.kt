/*
 * Maps an event to a Single that loads its master by masterId together with the category list. It
 * combines them through PairMapper around a CategoryAssigner for the event's skills, then
 * continues through SalonChatLoader. Null skills count as empty.
 */
package app.event2

import app.booking.CategoryAssigner
import app.booking.PairMapper
import app.booking.SalonChatLoader
import app.domain.event.Event2 as BaseEvent
import app.async.TaggedFunctionAdapter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ServiceProviderDetailsFunction(private val presenter: EventEditPresenter<ServiceProviderView>) : Function1<BaseEvent, Single<*>> {
  override fun invoke(baseEvent: BaseEvent): Single<*> {
    with(presenter.repositories) {
      val masterId = baseEvent.masterId
      val skills = baseEvent.skills.orEmpty()
      val master = skillsRepo.getMasterById(masterId)
      val categories = categoryRepository.getCategories()

      // zip emits only when both sources succeed and fails if either fails. The trailing
      // subscribeOn runs the chain's subscription on io.
      return Single.zip(
          master,
          categories,
          PairMapper(CategoryAssigner(skills), 0)
        )
        .flatMap(TaggedFunctionAdapter(SalonChatLoader(this, skills), 7)).subscribeOn(Schedulers.io())
    }
  }
}
