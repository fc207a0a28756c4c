package androidx.compose.ui.platform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import images.ImageLoader

/**
 * The app's image helpers: pictures loaded by URL into image views, and bitmaps cut to rounded
 * corners. Callers reach the single instance as f0_2 or f0_2.J1.
 */
object f0_2 {

    @JvmField
    val J1: f0_2 = this

    /** Loads [url] into [view]; a null or blank URL shows only [placeholder]. */
    @JvmStatic
    fun R0(view: ImageView?, url: String?, placeholder: Drawable?) {
        ImageLoader.load(view, url, placeholder)
    }

    /**
     * Loads [url] into [view] with [placeholder]; [crop] fits the picture to the view, centre
     * cropped. [callback] hears how the load ended.
     */
    @JvmStatic
    fun B0(view: ImageView?, url: String?, placeholder: Drawable? = null, crop: Boolean = false, callback: Callback? = null) {
        if (!crop || view == null || url.isNullOrBlank()) {
            ImageLoader.load(view, url, placeholder, callback)
            return
        }
        val request = Picasso.get().load(url).fit().centerCrop()
        if (placeholder != null) request.placeholder(placeholder).error(placeholder)
        request.into(view, callback)
    }

    /** The form that names the instance first; [mask] marks the arguments left at their defaults. */
    @JvmStatic
    fun B0(loader: f0_2, view: ImageView?, url: String?, placeholder: Drawable? = null, crop: Boolean = false, callback: Callback? = null, mask: Int = 0) {
        loader.B0(view, url, placeholder, crop, callback)
    }

    /**
     * Loads [url] into [view] with [placeholder]; a null or blank URL, or a failed load, shows
     * [noImage] (or the placeholder when that is null).
     */
    @JvmStatic
    fun Q0(view: ImageView?, url: String?, placeholder: Drawable?, noImage: Drawable?) {
        view ?: return
        val empty = noImage ?: placeholder
        if (url.isNullOrBlank()) {
            Picasso.get().cancelRequest(view)
            view.setImageDrawable(empty)
            return
        }
        val request = Picasso.get().load(url)
        if (placeholder != null) request.placeholder(placeholder)
        if (empty != null) request.error(empty)
        request.into(view)
    }

    /** A copy of [bitmap] with its corners rounded to [radius], drawn through [paint]. */
    @JvmStatic
    fun d0(bitmap: Bitmap, radius: Float, paint: Paint): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        paint.xfermode = null
        canvas.drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        paint.xfermode = null
        return output
    }

    @JvmStatic
    fun d0(bitmap: Bitmap, radius: Int, paint: Paint): Bitmap = d0(bitmap, radius.toFloat(), paint)
}
