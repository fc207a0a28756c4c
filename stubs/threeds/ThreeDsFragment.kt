// Stand-in for the card payment SDK's 3-D Secure page (CloudPayments, not served). The real one
// opens the bank's page at acsUrl; that page can't be had here, so this one never confirms a card:
// once shown it tells a host that is a FinancesContract the check failed, and closes.
package threeds

import android.app.DialogFragment
import android.os.Bundle
import finances.FinancesContract

open class ThreeDsFragment : DialogFragment() {

    override fun onStart() {
        super.onStart()
        (activity as? FinancesContract)?.showAuthorizationError()
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(acsUrl: String?, md: String, paReq: String?): ThreeDsFragment =
            ThreeDsFragment().also { it.arguments = arguments(acsUrl, md, paReq) }

        internal fun arguments(acsUrl: String?, md: String, paReq: String?) = Bundle().apply {
            putString("acs_url", acsUrl)
            putString("md", md)
            putString("pa_req", paReq)
        }
    }
}
