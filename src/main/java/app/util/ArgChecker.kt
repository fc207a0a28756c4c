package app.util

import com.selbenia.feelqueen.R
import model.TransactionType

/**
 * Turns the Int codes that screens hand to the request builders into the values the server takes.
 */
object ArgChecker {

    /** A chat message's type id: the code is sent as it is (the server reads 1 as text, 2 as an image). */
    fun messageTypeId(messageType: Int): Int = messageType

    /** A manual transaction's payment type: the name of the TransactionType at that position (0 CREDIT, 1 DEBIT). */
    fun paymentTypeName(transactionType: Int): String = TransactionType.values()[transactionType].name

    /** The label of the TransactionType at that position (0 CREDIT, 1 DEBIT), null for any other. */
    fun transactionTypeLabelRes(transactionType: Int): Int? = when (TransactionType.values().getOrNull(transactionType)) {
        TransactionType.CREDIT -> R.string.transaction_type_credit
        TransactionType.DEBIT -> R.string.transaction_type_debit
        null -> null
    }
}
