/*
 * Keeps a single mutable, nullable Toast reference for callers to share.
 */
package app.ui.skills

import android.widget.Toast

class ToastHolder {
    var toast: Toast? = null
}
