package model

/** Whether a transaction brings money in (CREDIT) or takes it out (DEBIT); the server sends the name. */
enum class TransactionType {
    CREDIT,
    DEBIT
}
