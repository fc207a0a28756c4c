/*
 * Serializable title and optional image resource id for a payment account.
 */
package app.paymentaccount

import java.io.Serializable

data class PaymentAccountUIModel(
    val title: String?,
    val imageRes: Int?
) : Serializable
