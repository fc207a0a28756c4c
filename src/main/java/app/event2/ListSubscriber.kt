/*
 * Handles a freshly loaded skill-category list. Success and error both set the dialog state.
 * Success also brings the selected skills and the event's categories in line with the loaded
 * prices and durations, then refreshes the skill list.
 */
package app.event2

import app.resources.ResourceProvider
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class ListSubscriber(
    private val presenter: EventEditPresenter<ServiceProviderView>,
    resources: ResourceProvider,
    view: ServiceProviderView
) : ViewCallbackObserver<List<SkillCategory>>(resources, view) {
    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        presenter.setState(ViewState.DIALOG)
    }

    override fun onSuccess(value: List<SkillCategory>) {
        presenter.setState(ViewState.DIALOG)
        val skills = presenter.collectSelectedSkills()
        // The first pass copies the loaded price and duration onto each selected skill with the
        // same id. For example, selected id 7 at 100 becomes 120 when the loaded skill says 120.
        for (category in value) {
            category.subSkills?.forEach { skill ->
                skills.forEach { selected ->
                    if (selected.id == skill.id && (selected.price != skill.price || selected.duration != skill.duration)) {
                        selected.price = skill.price
                        selected.duration = skill.duration
                    }
                }
            }
        }
        // The second pass writes the updated selected values back into the event's own category
        // skills, so both copies hold the same numbers.
        presenter.event.categories?.forEach { category ->
            category.subSkills?.forEach { skill ->
                skills.forEach { selected ->
                    if (skill.id == selected.id) {
                        skill.price = selected.price
                        skill.duration = selected.duration
                    }
                }
            }
        }
        presenter.updateSkillsList()
    }
}
