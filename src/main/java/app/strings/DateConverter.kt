package app.strings

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.booking.ui.ExpandTextClickListener
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/**
 * Date, screen and text helpers for calendars, lists and profile texts.
 */
class DateConverter {

    companion object {

        /**
         * The calendar day of a moment.
         */
        fun convert(dateTime: LocalDateTime): LocalDate = dateTime.toLocalDate()

        /**
         * The start of the day the moment falls on.
         */
        fun normalize(dateTime: LocalDateTime): LocalDateTime = dateTime.truncatedTo(ChronoUnit.DAYS)

        /**
         * Readies a map that a screen has just received: it starts without markers.
         */
        fun initializeMap(context: Context, map: com.google.android.gms.maps.GoogleMap) {
            map.clear()
        }

        fun screenWidth(context: Context?): Int = (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

        /**
         * The first visible position of a linear or staggered list; NO_POSITION for another layout.
         */
        fun findFirstVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int = when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is StaggeredGridLayoutManager -> layoutManager.findFirstVisibleItemPositions(null).minOrNull() ?: RecyclerView.NO_POSITION
            else -> RecyclerView.NO_POSITION
        }

        /**
         * Shows [individualCardInfo] in at most [maxLines] lines. A longer text is cut at the end
         * of the last line and followed by [morePartText] in [morePartColor]; tapping it shows the
         * whole text.
         */
        fun makeTextExpandable(
            context: Context?,
            textView: TextView?,
            maxLines: Int = 3,
            morePartText: String,
            morePartColor: Int,
            individualCardInfo: String,
            moreTextStyle: Int = Typeface.NORMAL
        ) {
            textView ?: return
            textView.text = individualCardInfo
            textView.post {
                val layout = textView.layout ?: return@post
                if (layout.lineCount <= maxLines) return@post
                val end = layout.getLineVisibleEnd(maxLines - 1)
                val cut = (end - morePartText.length).coerceIn(0, individualCardInfo.length)
                val shown = SpannableStringBuilder(individualCardInfo.substring(0, cut).trimEnd()).append(morePartText)
                val start = shown.length - morePartText.length
                shown.setSpan(ExpandTextClickListener(textView, individualCardInfo, null), start, shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                shown.setSpan(ForegroundColorSpan(morePartColor), start, shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                shown.setSpan(StyleSpan(moreTextStyle), start, shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.setText(shown, TextView.BufferType.SPANNABLE)
            }
        }
    }
}
