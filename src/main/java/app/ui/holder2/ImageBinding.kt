package app.ui.holder2

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.selbenia.feelqueen.FQApplication

/**
 * Loads the image at [url] into this view with the app's Picasso, showing [placeholder] while it
 * loads and [error] when it fails. A null or blank URL shows only the placeholder.
 */
fun ImageView?.bindImage(url: String?, placeholder: Drawable?, error: Drawable? = null) {
    if (this == null) return
    val request = FQApplication.picasso.load(if (url.isNullOrBlank()) null else url)
    if (placeholder != null) {
        request.placeholder(placeholder)
    }
    if (error != null) {
        request.error(error)
    }
    request.into(this)
}
