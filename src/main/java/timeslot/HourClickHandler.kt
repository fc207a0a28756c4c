/*
 * Forwards each clicked hour to the owning fragment's presenter, as a function object.
 */
package timeslot

import ui.model.TimeSelection

class HourClickHandler(
    private val fragment: SelectDateTimeFragment
) : ((TimeSelection) -> Unit) {

    override fun invoke(time: TimeSelection) {
        this.fragment.presenter.onHourSelected(time)
    }
}
