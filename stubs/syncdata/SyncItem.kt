// Stand-in for an SDK-internal list sync (see sync.SyncTask): one item, known by its id.
package syncdata

class SyncItem(@JvmField val id: Any)
