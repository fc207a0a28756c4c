/*
 * Contract for the add-card presenter: it takes the card list, a primary choice, edits to the
 * typed fields, a new card, and a verification request.
 */
package app.addaccount

import app.base.BasePresenter
import app.payment.TopupPeriodicity

interface AddPaymentAccountPresenter<T : AddPaymentAccountView> : BasePresenter<T> {
    fun setPrimary(primary: Boolean)
    fun setCards(cards: ArrayList<TopupPeriodicity>?, loaded: Boolean)
    fun addCard(cardNumber: String, expiryDate: String, cvc: String, nameOnCard: Boolean)
    fun verify(cardNumber: String?, expiryDate: String?)
    fun onCardNumberChanged(cardNumber: String)
    fun onExpiryChanged(expiryDate: String)
}
