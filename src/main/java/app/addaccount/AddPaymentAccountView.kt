/*
 * Screen side of the add-card flow. The presenter uses it to render up to two cards and their
 * primary and secondary toggles, and to write back reformatted field text. It also reports the end
 * state: saved, or 3-D Secure data to verify.
 */
package app.addaccount

import app.mvp.view.BaseView
import app.payment.TopupPeriodicity
import app.payment.Transaction3ds

interface AddPaymentAccountView : BaseView {
    fun showCard(topup: TopupPeriodicity?)
    fun showPrimaryCard(topup: TopupPeriodicity?)
    fun setPrimaryEnabled(enabled: Boolean)
    fun setSecondaryEnabled(enabled: Boolean)
    fun setPrimarySelected(selected: Boolean)
    fun clearCards()
    fun setCardsVisible(visible: Boolean)
    fun onSaveFinished()
    fun onCardVerified(t: Transaction3ds)
    fun setCardNumber(cardNumber: String)
    fun setExpiryText(expiryText: String)

    /** Drops an error shown for the previous attempt. */
    fun clearError()
}
