// Stand-in for an SDK-internal list sync (see sync.SyncTask): the items currently held.
package syncdata

class ItemStore {
    @Volatile
    var items: List<SyncItem> = emptyList()
}
