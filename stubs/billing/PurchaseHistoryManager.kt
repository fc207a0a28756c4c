// Stand-in for the Facebook SDK's in-app purchase history reader, merged into DispatchRunnable by R8; no store is reached, nothing was bought, so no details are found.
package billing

class PurchaseHistoryManager {
    val purchaseIds: MutableSet<String> = HashSet()
    val purchaseDetails: MutableMap<String, String> = HashMap()

    fun loadDetails(ids: ArrayList<String>, then: Runnable) {
        then.run()
    }
}
