/*
 * Draws a circular badge in layers, in this order: an optional shadow circle, a border disc at
 * full radius, a gradient or solid fill at the inner radius, a centred text label, a rounded
 * content image or bitmap, and a rounded cover image. The constructor reads each setting from
 * styled XML attributes, and the setters overwrite them at runtime. onDraw reads the fields again
 * on every pass and rebuilds each rounded bitmap each time. shadowPadding is shared state:
 * updateShadowPadding derives it from shadowType, and it then enlarges the measured size, shifts
 * bitmaps right and moves the vertical centre up.
 */
package com.selbenia.feelqueen.ui.custom_views.custom_image_view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.compose.ui.platform.f0_2

import com.selbenia.feelqueen.FQApplication

import androidx.core.content.ContextCompat as ResourceCompat
import dimens.DimensionUtils
import androidx.core.content.res.ResourcesCompat as FontLoader
import com.selbenia.feelqueen.R.styleable as StyleableAttributes
import styling.GradientType
import ui.shadow.ShadowLevel

import kotlin.math.abs

/**
 * Only the two-argument constructor exists, so the view is built from a layout or an explicit
 * attribute set, with no default style.
 */
class CircleView(
        context: Context,
        attrs: AttributeSet?
) : View(context, attrs, 0, 0) {

    /**
     * Outer radius in pixels. The border ring lies inside it, so fill and images use circleRadius
     * - borderWidth when bordering is true.
     */
    private var circleRadius: Float = 0f
    private var gradientType: GradientType? = null
    private var contentImage: Drawable? = null
    private var contentBitmap: Bitmap? = null
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Shared by the shadow, border and solid fill, so each use sets style and colour again before
     * drawing.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var fillColor: Int = 0
    private var borderColor: Int = 0
    private var borderWidth: Int = 0
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Extra pixels added to both measured dimensions when a shadow is shown, and 0 for
     * ShadowLevel.NONE. It must be recomputed whenever shadowType changes.
     */
    private var shadowPadding: Int = 0
    private var shadowColor: Int = 0
    private var textLabel: String? = null
    private var coverImage: Drawable? = null
    private var shadowType: ShadowLevel = ShadowLevel.NONE

    private var textColor: Int = Color.WHITE

    /**
     * Pixel size. textPaint only picks it up inside updateTextPaint.
     */
    private var textSize: Int = 36
    private var bordering: Boolean = false
    private var scaleImage: Boolean = false
    private var typeface: Typeface = Typeface.DEFAULT

    init {
        shadowType = ShadowLevel.NONE
        shadowColor = Color.WHITE
        typeface = Typeface.DEFAULT

        // Attributes are read by raw index into the circleView styleable, so each index must match
        // that array's order. The second argument of each getter is the value used when the
        // attribute is absent.
        val typedArray = context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.circleView,
                0,
                0
        )
        circleRadius = typedArray.getDimensionPixelSize(3, 45).toFloat()
        // The stored int is matched against each GradientType.id. No match gives null, which sends
        // onDraw to the solid-fill branch.
        gradientType = typedArray.getInt(6, 0).let { typeOrdinal ->
            GradientType.values().firstOrNull { gradientType -> gradientType.id == typeOrdinal }
        }
        contentImage = typedArray.getDrawable(4)
        fillColor = typedArray.getColor(5, Color.TRANSPARENT)
        bordering = typedArray.getBoolean(2, false)
        borderColor = typedArray.getColor(0, Color.WHITE)
        borderWidth = typedArray.getDimensionPixelSize(1, 0)
        scaleImage = typedArray.getBoolean(7, false)
        typedArray.getText(12)?.let { cvTextLabel -> textLabel = cvTextLabel.toString() }
        textColor = typedArray.getColor(10, Color.WHITE)

        textSize = typedArray.getDimensionPixelSize(13, 36)
        // The font is only loaded when the attribute is present. A null result falls back to the
        // default typeface.
        if (typedArray.hasValue(11)) {
            val fontId = typedArray.getResourceId(11, -1)
            typeface = FontLoader.getFont(context, fontId) ?: Typeface.DEFAULT
        }
        // An unmatched level number falls back to NONE, which means no shadow and no padding.
        shadowType = typedArray.getInt(9, 0).let { level ->
            ShadowLevel.values().firstOrNull { it.level == level }
        } ?: ShadowLevel.NONE
        shadowColor = typedArray.getColor(8, Color.WHITE)
        updateTextPaint()

        // Recycled only after the last read; the array must not be used afterwards.
        typedArray.recycle()
        // A software layer is needed because setShadowLayer on shapes such as drawCircle is not
        // rendered by the hardware pipeline on older Android versions.
        setLayerType(
                LAYER_TYPE_SOFTWARE,
                fillPaint
        )
        // Runs after shadowType is read, so the first measure already includes the padding.
        updateShadowPadding()
    }

    /**
     * Example: offsetY 2, elevation 4 and blurRadius 6 give max(2, 4) + 6 = 10; at a scaled
     * density of 2.0 the padding is 20 pixels. Math.rint rounds halves to the even neighbour.
     */
    fun updateShadowPadding() {
        shadowPadding = if (shadowType != ShadowLevel.NONE) {
            // Largest shadow offset plus blur, converted with the scaled density
            val offset = Math.max(
                        abs(shadowType.offsetY),
                        abs(shadowType.elevation)
                    ) + shadowType.blurRadius
            // scaledDensity also follows the user's font scale. If no resources are reachable, the
            // application resources are used, and then the density falls back to 1.5.
            val density = (context?.resources ?: FQApplication.instance.resources)
                    ?.displayMetrics?.scaledDensity ?: 1.5f
            Math.rint((offset * density).toDouble()).toFloat().toInt()
        } else {
            0
        }
    }

    /**
     * Renders any drawable to a bitmap, optionally scales it to the inner diameter's height, and
     * hands it to f0_2.d0 with the inner radius. A non-bitmap drawable is drawn at its intrinsic
     * size, which must be positive for createBitmap to succeed.
     */
    fun createRoundedBitmap(source: Drawable): Bitmap {
        val radius: Float = if (bordering) {
            circleRadius - borderWidth
        } else {
            circleRadius
        }
        var sourceBitmap: Bitmap = if (source is BitmapDrawable) {
            source.bitmap
        } else {
            Bitmap.createBitmap(
                    source.intrinsicWidth,
                    source.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
            )
                    .apply {
                        with(Canvas(this)) {
                            source.setBounds(0, 0, width, height)
                            source.draw(this)
                        }
                    }
        }
        // Scaling keeps the aspect ratio and sets the height to the inner diameter. Example:
        // radius 40 and a 200x100 source give a width of 2*40/100*200 = 160 and a height of 80.
        if (scaleImage) {
            sourceBitmap = Bitmap.createScaledBitmap(
                    sourceBitmap,
                    (2 * radius / sourceBitmap.height * sourceBitmap.width).toInt(),
                    radius.toInt() * 2,
                    false
            )
        }
        return f0_2.d0(
                sourceBitmap,
                radius,
                maskPaint
        )
    }

    /**
     * Centres the bitmap in the given box and adds the shadow padding to x only. Integer division
     * truncates: a 100x90 box, an 80x80 bitmap and padding 10 give x = (100-80+10)/2 = 15 and y =
     * (90-80)/2 = 5.
     */
    fun computeBitmapOffset(source: Bitmap, width: Int, height: Int): Pair<Float, Float> {
        return Pair(
                ((width - source.width + shadowPadding) / 2).toFloat(),
                ((height - source.height) / 2).toFloat()
        )
    }

    /**
     * Copies the current text fields into textPaint. It must run after textColor, textSize or
     * typeface change, or the label keeps its old look. onDraw's x calculation relies on the left
     * alignment set here.
     */
    fun updateTextPaint() {
        with(textPaint) {
            color = textColor
            style = Paint.Style.FILL
            textSize = this@CircleView.textSize.toFloat()
            textAlign = Paint.Align.LEFT
            typeface = this@CircleView.typeface
        }
    }

    /**
     * Same size that onMeasure requests before resolving it against the specs.
     */
    fun getViewWidth(): Int {
        return circleRadius.toInt() * 2 + shadowPadding
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        var width = width
        var height = height
        // centerX uses the full width, while centerY uses the height after the padding is removed,
        // so the circle sits higher and leaves room below for the shadow. Example: a 110x110 view
        // with padding 10 gives a centre of (55, 50).
        val centerX = width / 2
        if (shadowType != ShadowLevel.NONE) {
            // The reduced width and height are also what the bitmap offset calculation receives.
            width -= shadowPadding
            height -= shadowPadding
        }
        val centerY = height / 2
        with(fillPaint) {
            // The shadow is cast by a black circle at full radius. It stays visible unless a
            // border, fill or image is drawn over it.
            if (shadowType != ShadowLevel.NONE) {
                canvas?.apply {
                    val radius = circleRadius
                    style = Paint.Style.FILL
                    color = Color.BLACK
                    // White counts as "unset" and is replaced by the level's colour. The field is
                    // kept, but an explicitly set white shadow also becomes the level's
                    // colour.
                    val layerColor = if (shadowColor == Color.WHITE) {
                        shadowType.color
                    } else {
                        shadowColor
                    }
                    // The level's blurRadius, offsetY and elevation go through
                    // DimensionUtils.dpToPx and fill the radius, dx and dy arguments in that
                    // order.
                    setShadowLayer(
                            DimensionUtils.dpToPx(context, shadowType.blurRadius),
                            DimensionUtils.dpToPx(context, shadowType.offsetY),
                            DimensionUtils.dpToPx(context, shadowType.elevation),
                            layerColor
                    )
                    drawCircle(
                            centerX.toFloat(),
                            centerY.toFloat(),
                            radius,
                            this@with
                    )
                }
            } else {
                // fillPaint is reused across passes, so a shadow layer left from an earlier level
                // has to be removed here.
                clearShadowLayer()
            }
        }
        // The border is a full-radius disc. The fill or image drawn later at the inner radius
        // leaves a ring borderWidth pixels wide.
        if (bordering) {
            canvas?.apply {
                val radius = circleRadius
                val fillColor = borderColor
                with(fillPaint) {
                    style = Paint.Style.FILL
                    color = fillColor
                    drawCircle(
                            centerX.toFloat(),
                            centerY.toFloat(),
                            radius,
                            this
                    )
                }
            }
        }
        // Example: radius 45 with a 5-pixel border gives 40, so the fill diameter is 80.
        val fillPaintRadius = if (bordering) {
            circleRadius - borderWidth
        } else {
            circleRadius
        }
        val fillPaintWidth = fillPaintRadius.toInt() * 2
        // A gradient takes precedence; the solid fillColor is drawn only when gradientType is
        // null.
        gradientType?.also { gradient ->
            canvas?.apply {
                val fillPaintSize = fillPaintWidth.toFloat()
                val context = context
                // Endpoints are percentages of the inner diameter, measured from the canvas origin
                // rather than the circle's edge. Example: startX 50 and a diameter of 80 give x =
                // 40.
                val gradientPoints = floatArrayOf(
                        gradient.startX * fillPaintSize / 100,
                        gradient.startY * fillPaintSize / 100,
                        gradient.endX * fillPaintSize / 100,
                        gradient.endY * fillPaintSize / 100
                )
                // Each entry is a colour resource id resolved against the context. A null context
                // yields 0.
                val gradientColors = gradient.colors
                        .map { colorId ->
                            context?.let { ResourceCompat.getColor(it, colorId) } ?: 0
                        }
                        .toIntArray()
                // A fresh paint is created on each draw, so no shader is left on fillPaint.
                with(
                        Paint(Paint.ANTI_ALIAS_FLAG)
                ) {
                    style = Paint.Style.FILL
                    shader = LinearGradient(
                            gradientPoints[0],
                            gradientPoints[1],
                            gradientPoints[2],
                            gradientPoints[3],
                            gradientColors,
                            gradient.positions,
                            Shader.TileMode.CLAMP
                    )
                    drawCircle(
                            centerX.toFloat(),
                            centerY.toFloat(),
                            fillPaintRadius,
                            this
                    )
                }
            }
        } ?: run {
            // A transparent fillColor means no fill, so the border or shadow circle beneath stays
            // visible.
            if (fillColor != Color.TRANSPARENT) {
                canvas?.apply {
                    with(fillPaint) {
                        style = Paint.Style.FILL
                        color = fillColor
                        drawCircle(
                                centerX.toFloat(),
                                centerY.toFloat(),
                                fillPaintRadius,
                                this@with
                        )
                    }
                }
            }
        }
        // The label is drawn before the images, so any content or cover image covers it.
        textLabel?.also { cvTextLabel ->
            with(Rect()) rect@{
                canvas?.apply {
                    // The same Rect is overwritten by the text bounds next, so the clip size is
                    // read out first.
                    getClipBounds(this@rect)
                }
                val clipBoundsHeight = this@rect.height()
                val clipBoundsWidth = this@rect.width()
                textPaint.getTextBounds(
                        cvTextLabel,
                        0,
                        cvTextLabel.length,
                        this@rect
                )
                // Text bounds are relative to the baseline origin. Subtracting left centres the
                // glyphs horizontally.
                val textX = clipBoundsWidth / 2f - this@rect.width() / 2f - this@rect.left
                // Adding half the text height and subtracting bottom centres the glyph box
                // vertically. Subtracting half the padding matches the circle's centreY when the
                // clip covers the whole view.
                val textY =
                        clipBoundsHeight / 2f - shadowPadding / 2f + this@rect.height() / 2f - this@rect.bottom
                canvas?.apply {
                    drawText(
                            cvTextLabel,
                            textX,
                            textY,
                            textPaint
                    )
                }
            }
        }
        // contentImage takes precedence; contentBitmap is drawn only when no drawable is set.
        contentImage?.let { cvContentImage ->
            createRoundedBitmap(cvContentImage)
                    .let { roundedBitmap ->
                        val bitmapOffset =
                                computeBitmapOffset(
                                        roundedBitmap,
                                        width,
                                        height
                                )
                        canvas?.apply {
                            drawBitmap(
                                    roundedBitmap,
                                    bitmapOffset.first,
                                    bitmapOffset.second,
                                    bitmapPaint
                            )
                        }
                    }
        } ?: run {
            // Unlike createRoundedBitmap, this path always stretches the bitmap to a square of the
            // inner diameter and ignores scaleImage and the aspect ratio.
            contentBitmap?.also { cvContentBitmap ->
                val fillPaintRadius = if (bordering) {
                    circleRadius - borderWidth
                } else {
                    circleRadius
                }
                val fillPaintWidth = fillPaintRadius.toInt() * 2
                val scaled = Bitmap.createScaledBitmap(
                        cvContentBitmap,
                        fillPaintWidth,
                        fillPaintWidth,
                        false
                )
                val bitmap = f0_2.d0(scaled, fillPaintRadius, maskPaint)
                canvas?.apply {
                    // Uses the same centring formula as computeBitmapOffset.
                    drawBitmap(
                            bitmap,
                            ((width - scaled.width + shadowPadding) / 2).toFloat(),
                            ((height - scaled.height) / 2).toFloat(),
                            bitmapPaint
                    )
                }
            }
        }
        // The cover image is drawn last, over everything else, through the same rounding and
        // centring path.
        coverImage?.also { cvCoverImage ->
            createRoundedBitmap(cvCoverImage)
                    .also { roundedBitmap ->
                        val bitmapOffset =
                                computeBitmapOffset(
                                        roundedBitmap,
                                        width,
                                        height
                                )
                        canvas?.apply {
                            drawBitmap(
                                    roundedBitmap,
                                    bitmapOffset.first,
                                    bitmapOffset.second,
                                    bitmapPaint
                            )
                        }
                    }
        }
    }

    /**
     * Both dimensions request the diameter plus shadowPadding, so the view is square unless the
     * specs force otherwise.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size: Int = (circleRadius.toInt() * 2 + shadowPadding)
        val widthSize = View.resolveSize(size, widthMeasureSpec)
        // The height is resolved against the height spec
        val heightSize = View.resolveSize(size, heightMeasureSpec)
        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * Only stores the value; the change appears at the next redraw requested elsewhere.
     */
    fun setBorderColor(color: Int) {
        borderColor = color
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
    }

    fun setBordering(bordering: Boolean) {
        this.bordering = bordering
    }

    /**
     * The measured size only follows after a new layout pass.
     */
    fun setCircleRadius(radius: Float) {
        circleRadius = radius
    }

    /**
     * This setter is the only one that requests a redraw itself.
     */
    fun setContentBitmap(bitmap: Bitmap?) {
        contentBitmap = bitmap
        invalidate()
    }

    /**
     * Once set, it takes precedence over any content bitmap.
     */
    fun setContentImage(drawable: Drawable?) {
        contentImage = drawable
    }

    fun setCoverImage(drawable: Drawable?) {
        coverImage = drawable
    }

    fun setFillColor(color: Int) {
        fillColor = color
    }

    /**
     * Passing null switches drawing back to the solid fillColor.
     */
    fun setGradientType(type: GradientType?) {
        gradientType = type
    }

    fun setScaleImage(scale: Boolean) {
        scaleImage = scale
    }

    fun setShadowColor(color: Int) {
        shadowColor = color
    }

    /**
     * Recomputes shadowPadding at once, but the view size only changes after the next layout pass.
     */
    fun setShadowType(shadowType: ShadowLevel) {
        this.shadowType = shadowType
        updateShadowPadding()
    }

    /**
     * Pushes the new colour into textPaint right away.
     */
    fun setTextColor(color: Int) {
        textColor = color
        updateTextPaint()
    }

    fun setTextLabel(label: String?) {
        textLabel = label
    }

    /**
     * textPaint keeps the old size until updateTextPaint runs, for example through setTextColor.
     */
    fun setTextSize(size: Int) {
        textSize = size
    }
}
