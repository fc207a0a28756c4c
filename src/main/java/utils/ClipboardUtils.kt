package utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.selbenia.feelqueen.FQApplication

object ClipboardUtils {

    /**
     * Puts the text on the clipboard under the label, e.g. a profile link under the profile's title.
     */
    fun copyToBuffer(label: String?, text: String) {
        val clipboard = FQApplication.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
