package app.ui.adapter

import android.view.View
import ui.model.WorkingTimeItem

/**
 * Row buttons of the working-time list: type 0 asks to edit the day's working time, any other
 * type to remove its break.
 */
class TransactionClickListener(
    private val adapter: WorkingTimeAdapter,
    private val item: WorkingTimeItem,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> adapter.workingTimeEvents.onNext(item)
            else -> adapter.removeBreakEvents.onNext(item)
        }
    }
}
