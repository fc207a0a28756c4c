package app.ui.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.selbenia.feelqueen.FQApplication

/**
 * Loads the image at [url] into this view with the app's Picasso. A null or blank URL shows only
 * the placeholder.
 */
fun ImageView.loadImage(url: String?, placeholder: Drawable?) {
    val request = FQApplication.picasso.load(if (url.isNullOrBlank()) null else url)
    if (placeholder != null) {
        request.placeholder(placeholder)
    }
    request.into(this)
}
