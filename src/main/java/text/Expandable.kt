package text

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import app.booking.ui.ExpandTextClickListener

/**
 * Shows [fullText] in at most [maxLines] lines. A longer text is cut at the end of the last line
 * and followed by [morePart] in [morePartColor] (bold with [boldMore]); tapping it shows the whole
 * text and runs [onExpand].
 */
fun makeExpandable(
    context: Context?,
    textView: TextView?,
    maxLines: Int,
    morePart: String,
    morePartColor: Int,
    fullText: String?,
    onExpand: (() -> Unit)?,
    boldMore: Boolean
) {
    textView ?: return
    val text = fullText ?: ""
    textView.text = text
    textView.post {
        val layout = textView.layout ?: return@post
        if (layout.lineCount <= maxLines) return@post
        val end = layout.getLineVisibleEnd(maxLines - 1)
        val cut = (end - morePart.length).coerceIn(0, text.length)
        val shown = SpannableStringBuilder(text.substring(0, cut).trimEnd()).append(morePart)
        val start = shown.length - morePart.length
        shown.setSpan(ExpandTextClickListener(textView, text, onExpand), start, shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        shown.setSpan(ForegroundColorSpan(morePartColor), start, shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (boldMore) shown.setSpan(StyleSpan(Typeface.BOLD), start, shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(shown, TextView.BufferType.SPANNABLE)
    }
}
