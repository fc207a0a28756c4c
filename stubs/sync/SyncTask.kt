// Stand-in for an SDK-internal list sync (R8 merged its work into app.panels.DispatchRunnable under
// these names; which SDK can't be told from that one caller): a task pairs the source that delivers
// items, the store that holds the current ones and the executor that reports a change.
package sync

import syncdata.CallbackExecutor
import syncdata.ItemStore
import syncdata.SyncSource

class SyncTask(
    @JvmField val source: SyncSource,
    @JvmField val store: ItemStore,
    @JvmField val executor: CallbackExecutor
)
