/*
 * Receives the cropper's bitmap, writes it as a JPEG at quality 100, and ends CropImageActivity
 * with RESULT_OK or RESULT_CANCELED.
 */
package app.crop.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.selbenia.feelqueen.ui.activities.crop_image.CropImageActivity
import com.feelqueen.instacropper.InstaCropperView
import logging.Logger

/**
 * Saves the cropped bitmap to the app's private storage and returns its file name to the caller.
 */
class CropResultCallback(private val activity: CropImageActivity) : InstaCropperView.BitmapCallback {
    override fun onBitmapReady(croppedBitmap: Bitmap?) {
        val returnIntent: Intent

        // A null bitmap ends the activity at once, cancelled and with no extras.
        if (croppedBitmap == null) {
            Logger.log("Returned bitmap is null!")
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
            return
        }
        // The name is fixed, so each crop overwrites the previous file.
        val fileName = "crop_bitmap.jpg"

        try {
            activity.openFileOutput(fileName, Context.MODE_PRIVATE).use { outputStream ->
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
                outputStream.close()
            }
            croppedBitmap.recycle()
            returnIntent = Intent()
            returnIntent.putExtra("image_name", fileName)
            activity.setResult(Activity.RESULT_OK, returnIntent)
        } catch (e: Exception) {
            Logger.logException(e)
            activity.setResult(Activity.RESULT_CANCELED)
        }
        activity.finish()
    }
}
