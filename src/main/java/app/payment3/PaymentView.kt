/*
 * Screen operations that the payment presenter and observers call: loading and empty states, the
 * row list and its selection, per-item options, the top-up method chooser and the Stripe setup
 * data.
 */
package app.payment3

import app.mvp.view.BaseView
import app.payment.PaymentAccount
import app.payment.TopupPeriodicity
import ui.model.IndexedItem

interface PaymentView : BaseView {

	fun showLoading(show: Boolean)

	fun showPaymentInfo(setupIntent: String, customer: String, key: String, ephemeralKey: String)
	fun showEmptyState(show: Boolean)

	fun showItems(list: ArrayList<IndexedItem>?)
	fun setSelectedIndex(position: Int)

	fun highlightItem(item: PaymentAccount)

	fun showItemOptions(item: PaymentAccount)
	fun showMethods(methods: ArrayList<TopupPeriodicity>, showAddCaption: Boolean)
}
