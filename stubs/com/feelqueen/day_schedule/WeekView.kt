// Stand-in for the app-private day_schedule module (com.feelqueen.day_schedule, not served):
// one day's schedule, an hour per row and a column per master (one column without masters),
// with the entries the app adds drawn over their times; placeholders (disabled time) are tiled
// with the disable background. Taps on an entry, long presses on an entry or on free time, and
// taps on a master's header go to the listeners; a new date is reported as the visible range.
package com.feelqueen.day_schedule

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SparseArray
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import adapter.MasterRecord
import app.calendar.CalendarItem
import app.calendar.Comparable
import java.util.Calendar

class WeekView<T : Any> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val hourHeight = 60 * density
    private val timeColumnWidth = 48 * density
    private val headerHeight = 40 * density

    private val events = LinkedHashMap<Long, CalendarItem<T>>()
    private var masters: List<MasterRecord> = emptyList()
    private var avatars: SparseArray<Bitmap>? = null
    private var disablePaint: Paint? = null
    private var date: Calendar = startOfDay(Calendar.getInstance())
    private var showHeaderRow = true
    private var scrollOffset = 0f

    private var onEventClick: ((T, RectF) -> Unit)? = null
    private var onEventLongClick: ((T, RectF) -> Unit)? = null
    private var onEmptyViewLongClick: ((Calendar, Int?) -> Unit)? = null
    private var onMasterClick: ((Int) -> Unit)? = null
    private var onRangeChange: ((Calendar, Calendar) -> Unit)? = null

    private val linePaint = Paint().apply { color = Color.LTGRAY; strokeWidth = density }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val timePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; textSize = 12 * density }
    private val headerPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 13 * density }
    private val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12 * density }
    private val descriptionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 11 * density }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            scrollOffset = (scrollOffset + dy).coerceIn(0f, maxScroll())
            invalidate()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (showHeaderRow && e.y < headerHeight) {
                masterAt(e.x)?.let { master -> onMasterClick?.invoke(master.id) }
                return true
            }
            eventAt(e.x, e.y)?.let { (event, rect) -> onEventClick?.invoke(event.data, rect) }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            if (showHeaderRow && e.y < headerHeight) return
            val hit = eventAt(e.x, e.y)
            if (hit != null) {
                onEventLongClick?.invoke(hit.first.data, hit.second)
            } else if (e.x > timeColumnWidth) {
                onEmptyViewLongClick?.invoke(timeAt(e.y), masterAt(e.x)?.id)
            }
        }
    })

    /** Adds these entries; an entry with the id of one already shown replaces it. */
    fun add(items: List<Comparable<T>>) {
        for (item in items) {
            val event = item.toCalendarItem()
            events[event.id] = event
        }
        invalidate()
    }

    fun setMastersList(masters: List<MasterRecord>) {
        this.masters = ArrayList(masters)
        invalidate()
    }

    /** Avatars by master id, drawn in the header. */
    fun setMastersAvatars(avatars: SparseArray<Bitmap>) {
        this.avatars = avatars
        invalidate()
    }

    fun setDisableBackground(bitmap: Bitmap?) {
        disablePaint = bitmap?.let {
            Paint().apply { shader = BitmapShader(it, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) }
        }
        invalidate()
    }

    /** Shows this day and reports it (its start and its end) as the visible range. */
    fun goToDate(date: Calendar) {
        this.date = startOfDay(date.clone() as Calendar)
        invalidate()
        val last = (this.date.clone() as Calendar).apply {
            add(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.MILLISECOND, -1)
        }
        onRangeChange?.invoke(this.date.clone() as Calendar, last)
    }

    /** Scrolls so that this hour is at the top. */
    fun scrollToPosition(hour: Int) {
        scrollOffset = (hour * hourHeight).coerceIn(0f, maxScroll())
        invalidate()
    }

    fun setShowHeaderRow(show: Boolean) {
        showHeaderRow = show
        invalidate()
    }

    fun setOnEventClickListener(listener: ((T, RectF) -> Unit)?) {
        onEventClick = listener
    }

    fun setOnEventLongClickListener(listener: ((T, RectF) -> Unit)?) {
        onEventLongClick = listener
    }

    /** Long press on free time: the time pressed (to the quarter hour) and the column's master id. */
    fun setOnEmptyViewLongClickListener(listener: ((Calendar, Int?) -> Unit)?) {
        onEmptyViewLongClick = listener
    }

    fun setOnMasterClickListener(listener: ((Int) -> Unit)?) {
        onMasterClick = listener
    }

    fun setOnRangeChangeListener(listener: ((Calendar, Calendar) -> Unit)?) {
        onRangeChange = listener
    }

    fun setTimeColumnTypeface(typeface: Typeface) {
        timePaint.typeface = typeface
        invalidate()
    }

    fun setEventTypefaceTitle(typeface: Typeface) {
        titlePaint.typeface = typeface
        invalidate()
    }

    fun setEventTypefaceDescription(typeface: Typeface) {
        descriptionPaint.typeface = typeface
        invalidate()
    }

    fun setHeaderTypeface(typeface: Typeface) {
        headerPaint.typeface = typeface
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event) || super.onTouchEvent(event)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val top = gridTop()
        canvas.save()
        canvas.clipRect(0f, top, width.toFloat(), height.toFloat())
        for (hour in 0..23) {
            val y = top + hour * hourHeight - scrollOffset
            canvas.drawLine(timeColumnWidth, y, width.toFloat(), y, linePaint)
            canvas.drawText(String.format("%02d:00", hour), 4 * density, y + timePaint.textSize, timePaint)
        }
        for ((event, rect) in visibleEvents()) {
            drawEvent(canvas, event, rect)
        }
        canvas.restore()
        if (showHeaderRow) {
            val columnWidth = columnWidth()
            masters.forEachIndexed { i, master ->
                val left = timeColumnWidth + i * columnWidth
                var textLeft = left + 4 * density
                avatars?.get(master.id)?.let { avatar ->
                    val size = headerHeight - 8 * density
                    canvas.drawBitmap(avatar, null, RectF(textLeft, 4 * density, textLeft + size, 4 * density + size), null)
                    textLeft += size + 4 * density
                }
                canvas.drawText(master.name, textLeft, headerHeight / 2 + headerPaint.textSize / 2, headerPaint)
            }
            canvas.drawLine(0f, headerHeight, width.toFloat(), headerHeight, linePaint)
        }
    }

    private fun drawEvent(canvas: Canvas, event: CalendarItem<T>, rect: RectF) {
        val style = event.style
        if (event.isPlaceholder) {
            canvas.drawRect(rect, disablePaint ?: fillPaint.apply { color = Color.LTGRAY })
            return
        }
        fillPaint.color = style.backgroundColor?.resolve(context) ?: Color.LTGRAY
        canvas.drawRect(rect, fillPaint)
        val border = style.borderWidth?.resolve(context) ?: 0f
        if (border > 0f) {
            borderPaint.strokeWidth = border
            borderPaint.color = style.borderColor?.resolve(context) ?: Color.DKGRAY
            canvas.drawRect(rect, borderPaint)
        }
        if (style.backgroundShape != 0) {
            // hatched: diagonals 10, 8 or 6 dp apart for shapes 1, 2 and 3
            borderPaint.strokeWidth = density
            borderPaint.color = Color.argb(60, 0, 0, 0)
            val step = (12 - 2 * style.backgroundShape) * density
            canvas.save()
            canvas.clipRect(rect)
            var x = rect.left - rect.height()
            while (x < rect.right) {
                canvas.drawLine(x, rect.bottom, x + rect.height(), rect.top, borderPaint)
                x += step
            }
            canvas.restore()
        }
        val padding = style.padding?.resolve(context) ?: 2 * density
        val textColor = style.textColor?.resolve(context) ?: Color.BLACK
        titlePaint.color = textColor
        descriptionPaint.color = textColor
        val textWidth = (rect.width() - 2 * padding).toInt().coerceAtLeast(1)
        canvas.save()
        canvas.clipRect(rect)
        canvas.translate(rect.left + padding, rect.top + padding)
        val title = layout(event.title?.text ?: "", titlePaint, textWidth)
        title.draw(canvas)
        event.subtitle?.let {
            canvas.translate(0f, title.height.toFloat())
            layout(it.text, descriptionPaint, textWidth).draw(canvas)
        }
        canvas.restore()
    }

    private fun layout(text: CharSequence, paint: TextPaint, width: Int): StaticLayout =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .build()

    /** The entries of the shown day with where they are drawn, placeholders first. */
    private fun visibleEvents(): List<Pair<CalendarItem<T>, RectF>> {
        val dayStart = date.timeInMillis
        val dayEnd = dayStart + DAY_MILLIS
        val columnWidth = columnWidth()
        val top = gridTop()
        return events.values
            .filter { it.start != null && endOf(it) > dayStart && it.start.timeInMillis < dayEnd && !it.allDay }
            .sortedBy { !it.isPlaceholder }
            .map { event ->
                val column = masters.indexOfFirst { it.id == event.masterId }.coerceAtLeast(0)
                val startMinutes = ((event.start!!.timeInMillis.coerceAtLeast(dayStart) - dayStart) / 60000f)
                val endMinutes = ((endOf(event).coerceAtMost(dayEnd) - dayStart) / 60000f)
                val left = timeColumnWidth + column * columnWidth
                event to RectF(
                    left + density,
                    top + startMinutes / 60f * hourHeight - scrollOffset,
                    left + columnWidth - density,
                    top + endMinutes / 60f * hourHeight - scrollOffset
                )
            }
    }

    /** An entry without an end ends where it starts. */
    private fun endOf(event: CalendarItem<T>): Long = (event.end ?: event.start)?.timeInMillis ?: 0L

    private fun eventAt(x: Float, y: Float): Pair<CalendarItem<T>, RectF>? =
        visibleEvents().lastOrNull { (event, rect) -> !event.isPlaceholder && rect.contains(x, y) }

    private fun masterAt(x: Float): MasterRecord? {
        if (x < timeColumnWidth || masters.isEmpty()) return null
        return masters.getOrNull(((x - timeColumnWidth) / columnWidth()).toInt())
    }

    private fun timeAt(y: Float): Calendar {
        val minutes = ((y - gridTop() + scrollOffset) / hourHeight * 60).toInt().coerceIn(0, 24 * 60 - 15)
        return (date.clone() as Calendar).apply { add(Calendar.MINUTE, minutes / 15 * 15) }
    }

    private fun gridTop() = if (showHeaderRow) headerHeight else 0f

    private fun columnWidth() = (width - timeColumnWidth) / masters.size.coerceAtLeast(1)

    private fun maxScroll() = (24 * hourHeight - (height - gridTop())).coerceAtLeast(0f)

    private fun startOfDay(calendar: Calendar): Calendar = calendar.apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private companion object {
        const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
