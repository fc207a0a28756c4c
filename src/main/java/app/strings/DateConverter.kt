package app.strings

import text.makeExpandable
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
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
        ) = makeExpandable(context, textView, maxLines, morePartText, morePartColor, individualCardInfo, null, moreTextStyle == Typeface.BOLD)
    }
}
