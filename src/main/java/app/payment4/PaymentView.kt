package app.payment4

import app.mvp.view.BaseView

/**
 * Screen operations that updateView drives from one availability flag.
 */
interface PaymentView:BaseView{

    fun setOnlinePaymentVisible(visiblte: Boolean)

    fun clearError()

    fun showPaymentSettings()

    fun setPaymentAvailable(paymentAvailable:Boolean)

    fun setOnlinePaymentEnabled(enabled:Boolean)

    fun showConnectPaymentHint()

}
