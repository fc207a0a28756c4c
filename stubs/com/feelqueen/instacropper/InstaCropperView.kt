// Stand-in for the app-private instacropper module (com.feelqueen.instacropper, not served): shows
// an image under a square frame, the user drags to move it and pinches to zoom (it always covers
// the frame), and crop() hands back the framed part as a bitmap.
package com.feelqueen.instacropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class InstaCropperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** Receives the cropped bitmap, or null when there is no image or it can't be read. */
    fun interface BitmapCallback {
        fun onBitmapReady(croppedBitmap: Bitmap?)
    }

    private var bitmap: Bitmap? = null
    /** The image's scale and where its top left corner lies, in view pixels. */
    private var scale = 1f
    private var offsetX = 0f
    private var offsetY = 0f
    private val framePaint = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2f }

    private val dragDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            offsetX -= dx
            offsetY -= dy
            keepFrameCovered()
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = detector.scaleFactor
            offsetX = detector.focusX - (detector.focusX - offsetX) * factor
            offsetY = detector.focusY - (detector.focusY - offsetY) * factor
            scale *= factor
            keepFrameCovered()
            return true
        }
    })

    fun setImageUri(uri: Uri) {
        bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        fitToFrame()
    }

    /**
     * Crops the framed part of the image. Each spec is a View.MeasureSpec: EXACTLY gives that
     * size, AT_MOST at most that size, UNSPECIFIED the framed part's own size.
     */
    fun crop(widthSpec: Int, heightSpec: Int, callback: BitmapCallback) {
        val source = bitmap
        val frame = frame()
        if (source == null || frame.isEmpty) {
            post { callback.onBitmapReady(null) }
            return
        }
        val natural = (frame.width() / scale).roundToInt().coerceAtLeast(1)
        val width = sizeFor(widthSpec, natural)
        val height = sizeFor(heightSpec, natural)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val matrix = Matrix().apply {
            postScale(scale, scale)
            postTranslate(offsetX - frame.left, offsetY - frame.top)
            postScale(width / frame.width(), height / frame.height())
        }
        Canvas(result).drawBitmap(source, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        post { callback.onBitmapReady(result) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitToFrame()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) dragDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = bitmap ?: return
        canvas.save()
        canvas.translate(offsetX, offsetY)
        canvas.scale(scale, scale)
        canvas.drawBitmap(source, 0f, 0f, null)
        canvas.restore()
        canvas.drawRect(frame(), framePaint)
    }

    /** The square crop frame, centred in the view. */
    private fun frame(): RectF {
        val side = min(width, height).toFloat()
        val left = (width - side) / 2
        val top = (height - side) / 2
        return RectF(left, top, left + side, top + side)
    }

    private fun fitToFrame() {
        val source = bitmap ?: return
        val frame = frame()
        if (frame.isEmpty) return
        scale = max(frame.width() / source.width, frame.height() / source.height)
        offsetX = frame.centerX() - source.width * scale / 2
        offsetY = frame.centerY() - source.height * scale / 2
        invalidate()
    }

    private fun keepFrameCovered() {
        val source = bitmap ?: return
        val frame = frame()
        val minScale = max(frame.width() / source.width, frame.height() / source.height)
        if (scale < minScale) {
            offsetX = frame.centerX() - (frame.centerX() - offsetX) * minScale / scale
            offsetY = frame.centerY() - (frame.centerY() - offsetY) * minScale / scale
            scale = minScale
        }
        offsetX = offsetX.coerceIn(frame.right - source.width * scale, frame.left)
        offsetY = offsetY.coerceIn(frame.bottom - source.height * scale, frame.top)
        invalidate()
    }

    private fun sizeFor(spec: Int, natural: Int): Int {
        val size = MeasureSpec.getSize(spec)
        return when (MeasureSpec.getMode(spec)) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> min(size, natural)
            else -> natural
        }.coerceAtLeast(1)
    }
}
