package utils

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

object StyleUtils {

    /**
     * The text in bold, to be joined with plain parts.
     */
    fun setBold(text: CharSequence?): CharSequence {
        val bold = SpannableString(text ?: "")
        bold.setSpan(StyleSpan(Typeface.BOLD), 0, bold.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return bold
    }
}
