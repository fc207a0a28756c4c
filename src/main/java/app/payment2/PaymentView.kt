/*
 * Declares the card operations that a presenter bound to a BaseView T must provide, including two
 * selection setters taking the toggled state plus a second flag.
 */
package app.payment2

import app.mvp.view.BasePresenter
import app.mvp.view.BaseView
import app.payment.PaymentAccount

interface PaymentView<T : BaseView> : BasePresenter<T> {
    fun onSelectCard(account: PaymentAccount)

    fun loadCards()

    fun onRefreshCards()

    fun onAddCard()

    fun setCardSelection(isSelected: Boolean, isSecondary: Boolean)

    fun setCashSelection(isSelected: Boolean, isSecondary: Boolean)

    fun reloadCards()
}
