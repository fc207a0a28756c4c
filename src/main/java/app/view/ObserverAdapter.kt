/*
 * Reacts to lifecycle events in one of two ways chosen by id, casting its two stored objects to
 * what that branch needs.
 */
package app.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Shared lifecycle observer; the id selects which callback runs.
class ObserverAdapter(val id: Int, val visibleList: Any, val entry: Any) : LifecycleEventObserver {
   @Suppress("UNCHECKED_CAST")
   override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      when(id) {
         0 -> {
            val host = visibleList as k3.p_2
            val provider = entry as k3.r_2
            // Id 0 acts only on destroy.
            if (event == Lifecycle.Event.ON_DESTROY) {
               host.a(provider)
            }
         }
         else -> {
            val list = visibleList as MutableList<Any?>
            val backStackEntry = entry as h4.h_2
            // The contains check stops repeated starts from adding a duplicate, and stop removes
            // the entry, so the list holds it only from start to stop.
            if (event == Lifecycle.Event.ON_START && !list.contains(backStackEntry)) {
               list.add(backStackEntry)
            }
            if (event == Lifecycle.Event.ON_STOP) {
               list.remove(backStackEntry)
            }
         }
      }

   }
}
