/*
 * Builds styled text. applyClickableSpans finds target substrings, either bracket-delimited ones
 * or matches of a regex from Routines, and marks each with an optional color, bold and a clickable
 * span that reports the substring. The smaller helpers turn any CharSequence into a Spannable,
 * treating null as empty. They then set one bold or color span over a range, with the end
 * defaulting to the text length. The two ClickableSpan classes differ in how they draw the
 * underline.
 */
package app.booking.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import util.Routines

object SpanUtils {

    fun applyClickableSpans (
        context: Context?,
        sequence: SpannableStringBuilder,
        @ColorRes clickColor: Int?,
        onTextClick: ((String) -> Unit)?,
        transformType: Int

    ): SpannableStringBuilder {
        val nativeString = sequence
            .toString()

        // Type 1 ranges are computed in the bracket-free coordinates of the displayed text, types
        // 2 and 3 use positions in the unchanged text, and any other type throws.
        val substrings = when (transformType) {

            //looking for substrings between '[' and ']', square brackets will be left in source string

            1 -> "(\\[.+?])".toRegex()
                .findAll(nativeString)
                .filter { result -> result.value.length > 1 }
                .map { result ->

                    val shift = nativeString.substring(0, result.range.first).count { it == '[' || it == ']' }

                    // Brackets before the match are subtracted. Example: in "Go [here] and
                    // [there]" the second match starts at 14, and two brackets precede it, so its
                    // span runs from 12 to 12 + 5 = 17 in "Go here and there". The stored text
                    // keeps its brackets.
                    val matchStart = result.range.first - shift
                    val matchEnd = matchStart + result.value.count { it != '[' && it != ']' }

                    TextRange(
                        text = result.value,
                        start = matchStart,
                        end = matchEnd
                    )
                }
                .toList()

            //looking for substrings that match the regex of the given type

            2, 3 -> Routines.getRegex(transformType).toRegex()
                .findAll(nativeString)
                .filter { result -> result.value.isNotBlank() }
                .map { result ->

                    val matchStart = result.range.first
                    // range.last is inclusive, so adding 1 gives the exclusive end that setSpan
                    // expects.
                    val matchEnd = result.range.last + 1

                    TextRange(
                        text = result.value,
                        start = matchStart,
                        end = matchEnd
                    )
                }
                .toList()

            else -> throw NoWhenBranchMatchedException()
        }

        // Type 1 rebuilds from a plain String, so any spans already on sequence are lost. Other
        // types copy sequence, spans included, into a new builder. Either way the caller's builder
        // is not modified.
        val spannableButUnderlined =
                // square brackets are removed from the displayed text
            when (transformType) {
                1 -> sequence
                        .toString()
                        .replace(oldValue = "[", newValue = "")
                        .replace(oldValue = "]", newValue = "")

                else -> sequence
            }
            .run(::SpannableStringBuilder)

        substrings.forEach { substring ->
            val spanStart = substring.start
            val spanEnd = substring.end

            // Color is applied only when a resource id is given; with a null context the color
            // falls back to 0, which is fully transparent as a ColorInt.
            if (clickColor != null) {
                val colorValue = context?.let { ContextCompat.getColor(it, clickColor) }

                applyColorSpan(
                    sequence = spannableButUnderlined,
                    color = colorValue ?: 0,
                    spanStart = spanStart,
                    spanEnd = spanEnd
                )
            }

            applyBoldSpan(
                sequence = spannableButUnderlined,
                spanStart = spanStart,
                spanEnd = spanEnd
            )

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary outside the span.
            spannableButUnderlined.setSpan(
                ListenerClickableSpan(
                    textClickListener = onTextClick,
                    range = substring
                ),
                spanStart,
                spanEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }

        return spannableButUnderlined
    }

    /**
     * start and end are offsets into the displayed text, with end exclusive.
     */
    class TextRange (
        val text: String,
        val start: Int,
        val end: Int
    )

    fun applyBoldSpan (
            sequence: CharSequence?,
            spanStart: Int,
            spanEnd: Int?

    ): Spannable {
        val wrappedNull = toSpannable(sequence)

        val what = StyleSpan(Typeface.BOLD)

        wrappedNull.setSpan(
                what,
                spanStart,
                spanEnd ?: wrappedNull.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return wrappedNull
    }

    fun makeBold (text: String?): Spannable {
        return applyBoldSpan(
                sequence = text,
                spanStart = 0,
                spanEnd = text?.length
        )
    }

    fun applyColorSpan (
            sequence: CharSequence?,

            @ColorInt color: Int,
            spanStart: Int,
            spanEnd: Int?

    ): Spannable {
        val wrapped = toSpannable(sequence)

        val dummySpan = ForegroundColorSpan(color)

        wrapped.setSpan(
                dummySpan,
                spanStart,
                spanEnd ?: wrapped.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return wrapped
    }

    /**
     * A Spannable passes through uncopied, so the setSpan calls in the helpers above change the
     * caller's object in place.
     */
    fun toSpannable (sequence: CharSequence?): Spannable {
        return when (val wrapped = sequence ?: "") {
            is Spannable -> wrapped
            else -> SpannableString(wrapped)
        }
    }

    /**
     * Calls super first, so it keeps the default link color unless a color is given, and it always
     * underlines.
     */
    class CallbackClickableSpan (
        @ColorInt val color: Int?,
        val onClickAction: () -> Unit

    ) : ClickableSpan() {

        val underlined = true

        override fun onClick (widget: View) {
            onClickAction
                    .invoke()
        }

        override fun updateDrawState (ds: TextPaint) {
            super.updateDrawState(ds)

            ds
                    .setUnderlineText(underlined)

            color?.let(ds::setColor)
        }

    }

    /**
     * Skips super, so neither the link color nor the underline from the default drawing is
     * applied.
     */
    abstract class NoUnderlineClickableSpan: ClickableSpan() {
        override fun updateDrawState (ds: TextPaint) {
            ds.setUnderlineText(false)
        }
    }

}
