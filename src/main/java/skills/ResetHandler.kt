/*
 * On an empty event, turns loading off and shows a toast with no message, if a view is attached.
 */
package skills

import kotlin.Unit
import kotlin.Unit as EmptyEvent

class ResetHandler(val presenter: SkillListPresenter<FilterScreen>) : (EmptyEvent) -> Unit {

    override fun invoke(emptyEvent: EmptyEvent) {
        presenter.getView()?.setLoading(false)
        presenter.getView()?.showToast(null)
    }
}
