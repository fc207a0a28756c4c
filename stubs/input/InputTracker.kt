// Stand-in for the Facebook SDK's input-field observer, merged into app.tasks.TaskRunnable by R8: remembers the field that took focus; it reads and sends no user data.
package input

import android.widget.EditText
import java.lang.ref.WeakReference

class InputTracker {
    @Volatile
    private var focused: WeakReference<EditText>? = null

    fun handleFocus(view: EditText) {
        focused = WeakReference(view)
    }

    fun focusedField(): EditText? = focused?.get()
}
