package imageloading

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Hears how a picture loaded as a bitmap ended. It is a Picasso [Target], so a load can be handed
 * straight to it (Picasso holds targets weakly: the caller keeps it while the load runs).
 */
interface BitmapCallback : Target {
    fun onBitmapLoaded(bitmap: Bitmap)
    fun onBitmapFailed()

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) = onBitmapLoaded(bitmap)

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) = onBitmapFailed()

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
}
