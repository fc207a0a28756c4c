/*
 * Android sharing helpers bound to one Context: putting text on the clipboard and exposing a
 * bundled profile image as a shareable content URI. The image is written to the app's external
 * pictures folder on first use and reused after that.
 */
package app.booking.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.selbenia.feelqueen.R
import java.io.File
import java.io.FileOutputStream
import logging.Logger

class ShareHelper(private val context: Context) {

    fun copyToClipboard(s: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("feelqueen", s ?: "")
        // If the clipboard service is unavailable nothing is copied, and null text is copied as an
        // empty string.
        clipboard?.setPrimaryClip(clip)
    }

    fun getShareProfileImageUri(): Uri? {
        (context.getDrawable(R.drawable.image_share_profile) as? BitmapDrawable)?.bitmap?.let {
            val imagePath = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_profile_image_fq.png")

            try {
                // An existing file is reused as it is, so a changed drawable is never rewritten.
                if (!imagePath.exists()) {
                    FileOutputStream(imagePath).use { fos -> it.compress(Bitmap.CompressFormat.PNG, 100, fos) }
                }
                // The authority must match a FileProvider declared for the package with the
                // ".provider" suffix.
                val contentUri = FileProvider.getUriForFile(context, "${context.applicationContext.packageName}.provider", imagePath)
                return contentUri
            } catch (e: Exception) {
                // Write or URI failures are logged and then fall through to the null return.
                Logger.error(e)
            }
        }

        // Also reached when the drawable is not a BitmapDrawable.
        return null
    }

    /** Keeps a profile link on the clipboard, as the salon profile names it. */
    fun save(link: String?) = copyToClipboard(link)
}
