package dialog

import android.app.Dialog

/** Something that holds the dialog it shows, if one is showing. */
interface DialogController {
    val dialog: Dialog?
}
