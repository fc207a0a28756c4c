/*
 * Callable that passes an edited working-time item to the fragment's presenter through
 * editWorkingTime.
 */
package app.workingtime

import ui.model.WorkingTimeItem

class OnModelEditedAction(private val fragment: WorkingTimeFragment) :
    (WorkingTimeItem) -> Unit {

    override fun invoke(workingTimeModel: WorkingTimeItem) {
        fragment.presenter.editWorkingTime(workingTimeModel)
    }
}
