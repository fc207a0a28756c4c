/*
 * Pairs a payment method with the title string shown for it.
 */
package ui.search

import app.payment.PaymentMethod as PaymentItem

class TitledItem(val item: PaymentItem, val title: String)
