/*
 * Callable that passes a selected working-time item to the fragment's presenter through
 * selectWorkingTime.
 */
package app.workingtime

import ui.model.WorkingTimeItem

class OnModelSelectedAction(private val fragment: WorkingTimeFragment) :
    (WorkingTimeItem) -> Unit {

    override fun invoke(workingTimeModel: WorkingTimeItem) {
        fragment.presenter.selectWorkingTime(workingTimeModel)
    }
}
