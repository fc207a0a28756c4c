package imageloading

import android.graphics.Bitmap

/**
 * Hears how a picture loaded as a bitmap ended.
 */
interface BitmapCallback {
    fun onBitmapLoaded(bitmap: Bitmap)
    fun onBitmapFailed()
}
