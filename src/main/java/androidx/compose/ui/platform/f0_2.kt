package androidx.compose.ui.platform

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.ui.holder2.bindImage
import com.squareup.picasso.Callback
import images.ImageLoader

/**
 * The project's picture-loading helpers as the holders, dialogs and screens call them; each loads
 * the URL into the view through ImageLoader. B0 with a leading owner and a trailing flag, callback
 * and mask is the same load in its default-argument call form; the flag is not known and is not
 * used.
 */
object f0_2 {

    /** The owner handed to the default-argument form of B0. */
    @JvmField val J1: f0_2 = this

    fun R0(imageView: ImageView?, url: String?, placeholder: Drawable?) {
        ImageLoader.load(imageView, url, placeholder)
    }

    fun B0(imageView: ImageView?, url: String?, placeholder: Drawable? = null, callback: Callback? = null) {
        ImageLoader.load(imageView, url, placeholder, callback)
    }

    @Suppress("UNUSED_PARAMETER")
    fun B0(owner: f0_2, imageView: ImageView?, url: String?, placeholder: Drawable?, flag: Boolean, callback: Callback?, mask: Int) {
        ImageLoader.load(imageView, url, placeholder, callback)
    }

    /**
     * Like R0, with a separate picture for a failed load.
     */
    fun Q0(imageView: ImageView?, url: String?, placeholder: Drawable?, error: Drawable?) {
        imageView.bindImage(url, placeholder, error)
    }
}
