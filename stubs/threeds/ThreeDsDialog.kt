// Stand-in for the card payment SDK's 3-D Secure dialog (CloudPayments, not served): like
// ThreeDsFragment it can't open the bank's page, so it never confirms a card and reports failure.
package threeds

class ThreeDsDialog : ThreeDsFragment() {
    companion object {
        fun newInstance(acsUrl: String?, md: String, paReq: String?): ThreeDsDialog =
            ThreeDsDialog().also { it.arguments = arguments(acsUrl, md, paReq) }
    }
}
