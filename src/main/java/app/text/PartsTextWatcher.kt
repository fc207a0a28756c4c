package app.text

import android.text.Editable
import android.text.TextWatcher

/**
 * Reports each edit of a field in four parts: the text before the edit, the text the edit removed,
 * the text it inserted and the text after it; the new text is the first, third and fourth part
 * together. Edits made while a report is being handled (the handler writing the field back) are
 * not reported again.
 */
abstract class PartsTextWatcher : TextWatcher {

    private var removed: String? = null
    private var reporting = false

    abstract fun onPartsChanged(before: String?, removed: String?, inserted: String?, after: String?)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (!reporting) removed = s?.subSequence(start, start + count)?.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (reporting) return
        val text = s?.toString() ?: ""
        reporting = true
        try {
            onPartsChanged(text.substring(0, start), removed, text.substring(start, start + count), text.substring(start + count))
        } finally {
            reporting = false
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
