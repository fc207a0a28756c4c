package watchers

import android.text.Editable
import android.text.TextWatcher

/**
 * Reports each edit of a field in four parts: the text before the edited range, the text the edit
 * removed, the text it put in, and the text after it. The first, third and fourth part joined give
 * the field's new text. While [isEditing] is set, the owner is writing into the field itself and
 * nothing is reported.
 */
abstract class SimpleTextWatcher : TextWatcher {

    var isEditing = false

    private var removedText: String? = null

    abstract fun onTextEdited(beforeText: String?, beforeCursor: String?, afterCursor: String?, afterText: String?)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        removedText = s?.subSequence(start, start + count)?.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (isEditing || s == null) {
            return
        }
        val text = s.toString()
        onTextEdited(
            text.substring(0, start),
            removedText,
            text.substring(start, start + count),
            text.substring(start + count)
        )
    }

    override fun afterTextChanged(s: Editable?) {}
}
