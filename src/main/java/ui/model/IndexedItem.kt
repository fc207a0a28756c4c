package ui.model

import app.payment.PaymentAccount
import java.io.Serializable

/**
 * item may be null, while position is always set.
 */
class IndexedItem(val item: PaymentAccount?, val position: Int) : Serializable
