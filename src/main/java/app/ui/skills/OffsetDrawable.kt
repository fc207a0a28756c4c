/*
 * Draws a wrapped drawable shifted vertically on the canvas and reports the wrapped drawable's
 * intrinsic size, or 0 when there is none.
 */
package app.ui.skills

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class OffsetDrawable(val drawable: Drawable?, val offsetY: Int) : Drawable() {
    override fun draw(canvas: Canvas) {
        val canvasCenterY = canvas.height.toFloat() / 2f
        val drawableCenterY = (drawable?.intrinsicHeight ?: 0).toFloat() / 2f
        // Example: canvas height 100, intrinsic height 20 and offsetY 5 give -50 + 10 + 5 = -35,
        // moving the drawing up 35 pixels.
        val translateY = -canvasCenterY + drawableCenterY + offsetY
        canvas.save()
        canvas.translate(0f, translateY)
        drawable?.draw(canvas)
        canvas.restore()
    }

    /**
     * Alpha and colour filter changes are ignored.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    override fun getIntrinsicHeight(): Int {
        return drawable?.intrinsicHeight ?: 0
    }

    override fun getIntrinsicWidth(): Int {
        return drawable?.intrinsicWidth ?: 0
    }
}
