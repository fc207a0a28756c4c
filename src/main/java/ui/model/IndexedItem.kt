package ui.model

import app.payment.PaymentAccount
import java.io.Serializable

/**
 * An account of the payment list with its position.
 */
class IndexedItem(val item: PaymentAccount, val position: Int) : Serializable
