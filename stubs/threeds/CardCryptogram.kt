// Stand-in for the card payment SDK's card cryptogram (CloudPayments, not served): the packet is
// sealed with the SDK's own key, which can't be had here, so it makes none. The add-card form
// then ends in its verification-failed message and no card is saved through it.
package threeds

object CardCryptogram {
    /** The sealed packet for a card's number, expiry (MMYY) and CVC; none without the SDK. */
    fun create(cardNumber: String?, expiryDate: String?, cvc: String?): String? = null
}
