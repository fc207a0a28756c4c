package datepicker

import androidx.fragment.app.DialogFragment
import java.time.LocalDate

/**
 * A dialog for picking a day. Its calendar's date listener (CallbackWrapper kind 4) hands a picked
 * day to [listener6] and then dismisses the dialog. No screen opens it yet.
 */
class DatePickerFragment : DialogFragment() {

    var listener6: Listener? = null

    interface Listener {
        fun onDateSelected(date: LocalDate)
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
