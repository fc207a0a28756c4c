package transactiondetails

/**
 * A screen that lists money records (transactions). A posted action asks its model to load them
 * again, e.g. after TransactionDetailsFragment added, changed or removed one.
 */
interface RecordsFragment {

    fun getViewModel(): ViewModel

    interface ViewModel {
        fun reload()
    }
}
