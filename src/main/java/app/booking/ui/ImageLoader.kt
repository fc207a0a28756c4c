/*
 * A Picasso callback that, once an earlier load succeeds, loads imageUrl into the same view, using
 * the view's current drawable as the placeholder; errors are only logged.
 */
package app.booking.ui

import android.widget.ImageView
import com.selbenia.feelqueen.FQApplication
import com.squareup.picasso.Callback
import logging.Logger

class ImageLoader (val imageView: ImageView, val imageUrl: String?) : Callback {

    override fun onSuccess () {
        // A null or blank URL skips the second load and leaves the current image in place.
        if (imageUrl != null && !imageUrl.isBlank()) {
            FQApplication.picasso
                    .load(imageUrl)
                    .placeholder(imageView.drawable)
                    .into(imageView, null)
        }
    }

    override fun onError (e: Exception) {
        Logger.logError(e)
    }

}
