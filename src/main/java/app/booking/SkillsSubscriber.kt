/*
 * Feeds loaded skill categories to the booking view model's profile store; errors are dropped,
 * since showError is empty.
 */
package app.booking

import app.skills.model.SkillCategory
import observer.ViewCallbackObserver

class SkillsSubscriber(val view: BookingViewModel) : ViewCallbackObserver<Any>(null, null) {
    override fun onSuccess(t: Any) {
        // The result is cast to a nullable list of categories before being stored.
        view.profileStore.updateSkills(t as List<SkillCategory?>?)
    }

    override fun showError(error: String, ex: Throwable) {}
}
