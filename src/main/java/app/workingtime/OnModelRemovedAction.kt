/*
 * Callable that passes a removed working-time item to the fragment's presenter through
 * removeWorkingTime.
 */
package app.workingtime

import ui.model.WorkingTimeItem

class OnModelRemovedAction(private val fragment: WorkingTimeFragment) :
    (WorkingTimeItem) -> Unit {

    override fun invoke(workingTimeModel: WorkingTimeItem) {
        fragment.presenter.removeWorkingTime(workingTimeModel)
    }
}
