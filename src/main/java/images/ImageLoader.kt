package images

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * Loads pictures by URL into image views. The placeholder shows while loading and stays when
 * the URL is blank; the callback hears how the load ended.
 */
object ImageLoader {

    fun load(imageView: ImageView?, url: String?, placeholder: Drawable? = null, callback: Callback? = null) {
        imageView ?: return
        if (url.isNullOrBlank()) {
            Picasso.get().cancelRequest(imageView)
            imageView.setImageDrawable(placeholder)
            return
        }
        val request = Picasso.get().load(url)
        if (placeholder != null) request.placeholder(placeholder).error(placeholder)
        request.into(imageView, callback)
    }
}
