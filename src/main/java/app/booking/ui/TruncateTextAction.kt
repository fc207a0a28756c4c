/*
 * Measures how many characters of a text piece fit a maximum width and stores that count in the
 * shared width.
 */
package app.booking.ui

import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class TruncateTextAction(
    private val startIndex: Ref.IntRef,
    private val text: String,
    private val endIndex: Ref.IntRef,
    private val width: Ref.IntRef,
    private val paintView: TextView,
    private val textSize: Float,
    private val fallbackW: Int
) : () -> Unit {
    override fun invoke() {
        // At most the last index, then at least one past endIndex, and the second bound wins if
        // they conflict. Example: length 10, startIndex 20 and endIndex 3 give 9; with endIndex 9
        // the result is 10.
        val i = startIndex.element.coerceAtMost(text.length - 1).coerceAtLeast(endIndex.element + 1)
        val suffix = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz"
        // breakText treats textSize as the maximum width and returns a character count, which the
        // suffix lets exceed the substring length. A null paint gives fallbackW.
        width.element = paintView.paint?.breakText(
            text.substring(endIndex.element, i) + suffix,
            true,
            textSize,
            null
        ) ?: fallbackW
    }
}
