/*
 * List transform that passes categories through unchanged in count. Only when the presenter came
 * from chat does it load the temporary new event into the shared ref and apply that event's
 * categories to the list.
 */
package app.panels

import app.domain.event.Event2
import app.util.applyCategories
import kotlin.jvm.internal.Ref

class CategorySaveAction(
    private val presenter: MasterProfilePresenter<*>,
    private val result: Ref.ObjectRef<Event2?>
) : (List<Any>) -> List<Any> {

    override fun invoke(categoriesWithSkills: List<Any>): List<Any> {
        if (presenter.isFromChat) {
            // The ref is shared with `SkillsMergeCallback`, which later copies this event's date.
            result.element = presenter.masterRepository.eventPrefsManager.getTempNewEvent()
            categoriesWithSkills.applyCategories(result.element?.categories)
        }
        return categoriesWithSkills
    }
}
