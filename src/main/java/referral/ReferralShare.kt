package referral

import android.content.Intent
import androidx.fragment.app.Fragment

/** The referral programme's settings as the invite screen reads them: the page with its terms. */
class ReferralSetting(val termsUrl: String?)

/**
 * The referral programme's settings. They came with the build and the app stores none of its own,
 * so there are none here and the invite screen's share has no link to send.
 */
fun getReferralSetting(): ReferralSetting? = null

/** Offers [text] to the apps that can send it, with [subject] for those that take one; nothing without a text. */
fun Fragment.share(text: String?, subject: String? = null) {
    text ?: return
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text)
        .putExtra(Intent.EXTRA_SUBJECT, subject)
    startActivity(Intent.createChooser(intent, null))
}
