/*
 * Draws a two-thumb range over integer bounds and turns touches into selected values. refresh
 * copies fee and maxMonthly into the bounds and selects everything; until it runs, the bounds stay
 * 0..100. A touch picks the nearer thumb, and xToValue and snap turn its x into a stepped value.
 * The setters then clamp it so the min never passes the max, and onDraw maps values back to x
 * through valueToX.
 */
package com.selbenia.feelqueen.ui.custom_views.range_seek_bar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Price range bar with two thumbs. The bounds come from the country limits: [fee] is the lowest
 * price and [maxMonthly] the highest, [minCount] the step that selected values snap to. The
 * selection is reported through [OnRangeSeekBarChangeListener] when a thumb is released, or on every
 * move while [setNotifyWhileDragging] is on.
 */
class RangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnRangeSeekBarChangeListener {
        fun onRangeSeekBarValuesChanged(minValue: Number, maxValue: Number)
    }

    var minAmount = 0
    var maxAmount = 0
    var minTransfer = 0
    var maxTransfer = 0
    /**
     * The snapping step; snap treats zero or a negative value as 1.
     */
    var minCount = 1
    /**
     * Read only when refresh runs; assigning it alone leaves the bar unchanged.
     */
    var fee = 0
    var maxMonthly = 100

    /**
     * The live bounds; every selected value is clamped into them.
     */
    private var absoluteMin = 0
    private var absoluteMax = 100
    /**
     * The setters keep absoluteMin <= selectedMin <= selectedMax <= absoluteMax.
     */
    private var selectedMin = 0
    private var selectedMax = 100

    val selectedMinValue: Number get() = selectedMin
    val selectedMaxValue: Number get() = selectedMax

    private var listener: OnRangeSeekBarChangeListener? = null
    private var notifyWhileDragging = false
    /**
     * THUMB_NONE between gestures, which makes moves and releases without a press do nothing.
     */
    private var pressedThumb = THUMB_NONE

    private val density = resources.displayMetrics.density
    /**
     * Also the inset of the line from each padded edge, so a thumb at either end is drawn whole.
     */
    private val thumbRadius = 12 * density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = 4 * density }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(216, 27, 96); strokeWidth = 4 * density }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(216, 27, 96) }

    fun setOnRangeSeekBarChangeListener(listener: OnRangeSeekBarChangeListener?) {
        this.listener = listener
    }

    fun setNotifyWhileDragging(flag: Boolean) {
        notifyWhileDragging = flag
    }

    fun setSelectedMinValue(value: Int) {
        // Clamped against the current max, so order matters: with max at 50, setting the min to 80
        // gives 50.
        selectedMin = snap(value).coerceIn(absoluteMin, selectedMax)
        invalidate()
    }

    fun setSelectedMaxValue(value: Int) {
        // Clamped between the current min and the upper bound; with bounds 0..100, setting 200
        // gives 100.
        selectedMax = snap(value).coerceIn(selectedMin, absoluteMax)
        invalidate()
    }

    /** Takes the limits assigned to the bar as its new bounds and selects the whole range. */
    fun refresh() {
        absoluteMin = fee
        // The upper bound never falls below fee; e.g. fee 50 and maxMonthly 30 give bounds 50..50
        // with both thumbs there.
        absoluteMax = maxOf(maxMonthly, fee)
        selectedMin = absoluteMin
        selectedMax = absoluteMax
        invalidate()
    }

    private fun snap(value: Int): Int {
        val step = if (minCount > 0) minCount else 1
        // Rounds to the nearest step counted from absoluteMin, then clamps. With bounds 10..100
        // and step 25, 40 gives 10 + round(1.2)*25 = 35, and 100 gives 110, clamped to 100.
        val snapped = absoluteMin + Math.round((value - absoluteMin) / step.toFloat()) * step
        return snapped.coerceIn(absoluteMin, absoluteMax)
    }

    private fun lineStart() = paddingLeft + thumbRadius
    private fun lineEnd() = width - paddingRight - thumbRadius

    private fun valueToX(value: Int): Float {
        val span = absoluteMax - absoluteMin
        // An empty span puts every value at the line's start.
        val fraction = if (span == 0) 0f else (value - absoluteMin) / span.toFloat()
        return lineStart() + fraction * (lineEnd() - lineStart())
    }

    private fun xToValue(x: Float): Int {
        val length = lineEnd() - lineStart()
        // Touches past either end count as that end. On a 200 px line with bounds 0..100, 50 px
        // from the start gives round(0.25*100) = 25 before snapping.
        val fraction = if (length <= 0f) 0f else ((x - lineStart()) / length).coerceIn(0f, 1f)
        return snap(absoluteMin + Math.round(fraction * (absoluteMax - absoluteMin)))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Tall enough for a whole thumb plus padding; the width is whatever the parent allows.
        val height = (2 * thumbRadius + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(lineStart(), y, lineEnd(), y, linePaint)
        val minX = valueToX(selectedMin)
        val maxX = valueToX(selectedMax)
        canvas.drawLine(minX, y, maxX, y, rangePaint)
        canvas.drawCircle(minX, y, thumbRadius, thumbPaint)
        canvas.drawCircle(maxX, y, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearer thumb is taken; on a tie the max thumb, or the min thumb when the max
                // sits at the upper bound, so a collapsed range can widen.
                val toMin = Math.abs(event.x - valueToX(selectedMin))
                val toMax = Math.abs(event.x - valueToX(selectedMax))
                pressedThumb = if (toMin < toMax || (toMin == toMax && selectedMax == absoluteMax)) THUMB_MIN else THUMB_MAX
                // Stops the parent from taking the gesture while a thumb is dragged; released
                // again on up or cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
                isPressed = true
                // The chosen thumb jumps straight to the touch.
                moveThumb(event.x)
            }
            MotionEvent.ACTION_MOVE -> if (pressedThumb != THUMB_NONE) moveThumb(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (pressedThumb != THUMB_NONE) {
                    pressedThumb = THUMB_NONE
                    isPressed = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                    // Reports once per gesture on release, even when notifyWhileDragging has
                    // already reported the same values.
                    listener?.onRangeSeekBarValuesChanged(selectedMin, selectedMax)
                }
            }
        }
        // Claims the whole gesture while enabled, so the later moves and the release arrive here.
        return true
    }

    private fun moveThumb(x: Float) {
        val value = xToValue(x)
        // Because the setters clamp, dragging one thumb past the other stops it at the other's
        // value.
        if (pressedThumb == THUMB_MIN) setSelectedMinValue(value) else setSelectedMaxValue(value)
        if (notifyWhileDragging) listener?.onRangeSeekBarValuesChanged(selectedMin, selectedMax)
    }

    private companion object {
        const val THUMB_NONE = 0
        const val THUMB_MIN = 1
        const val THUMB_MAX = 2
    }
}
