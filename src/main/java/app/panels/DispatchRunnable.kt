/*
 * Carries three untyped arguments and a kind code. When run, it casts the arguments to the types
 * that kind expects and performs one task: sharing profile text, finishing a Facebook native
 * login, reconciling a synced list with a store, or reporting a call failure. Any kind other than
 * 0, 1 or 2 takes the failure path. Callers must pass exactly the types each kind casts to, since
 * a mismatch throws ClassCastException when run.
 */
package app.panels

import android.net.Uri
import android.os.Bundle
import navigation.Navigator
import app.ui.dialog.ViewUpdater
import com.facebook.FacebookException
import com.facebook.FacebookServiceException
import http.CallAdapterFactory
import http.ResponseCallback
import sync.SyncTask
import syncdata.CallbackExecutor
import syncdata.ItemStore
import syncdata.SyncItem
import syncdata.SyncSource
import ui.dialog.LoginClient
import ui.dialog.NativeLoginHandler
import navigation.ActivityFinder

// Runs one of several deferred tasks, selected by kind, with its three arguments.
class DispatchRunnable(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 shares the text and an optional Uri through Navigator, but only while an
                // activity can still be found for the fragment.
                val fragment = arg0 as MasterProfileFragment
                val text = arg1 as String
                val uri = arg2 as Uri?
                if (ActivityFinder.findActivity(fragment) != null) {
                    Navigator.shareText(fragment.context, text, uri)
                }
            }
            1 -> {
                // Kind 1 exchanges the login code and then reports success; if either step throws,
                // an error result is reported instead.
                val handler = arg0 as NativeLoginHandler
                val request = arg1 as LoginClient.Request
                val extras = arg2 as Bundle
                // The FacebookServiceException catch must stay first. It is a subclass of
                // FacebookException, and the general catch would otherwise take it and lose the
                // server's error type and code; the code is passed on as text.
                try {
                    handler.exchangeCode(extras, request)
                    handler.handleResultOk(extras, request)
                } catch (e: FacebookServiceException) {
                    val requestError = e.requestError
                    handler.handleResultError(
                        request,
                        requestError.errorType,
                        requestError.errorMessage,
                        requestError.errorCode.toString()
                    )
                } catch (e: FacebookException) {
                    handler.handleResultError(request, null, e.message, null)
                }
            }
            2 -> {
                // Kind 2 compares the incoming list with the store by item id, replaces the store
                // when they differ, and reports whether it changed.
                val task = arg0 as SyncTask
                @Suppress("UNCHECKED_CAST")
                val list = arg1 as List<SyncItem>
                @Suppress("UNCHECKED_CAST")
                val cb = arg2 as (Boolean) -> Unit
                val loaded = (task.source as SyncSource).loaded
                // Wait until the source has delivered its first items
                while (loaded.isEmpty()) {
                    // Polls every 100 ms on the running thread, which stays blocked until then.
                    Thread.sleep(100)
                }
                val empty = list.isEmpty()
                val selector = task.store

                // The flag decided in this block goes to the task's executor inside a ViewUpdater,
                // together with cb.
                val callback: Boolean = run {
                    val store = selector as ItemStore
                    if (empty) {
                        // An empty incoming list counts as changed only when the store holds
                        // items, and the store is then emptied.
                        val cleared = store.items.isNotEmpty()
                        if (cleared) {
                            store.items = list
                        }
                        return@run cleared
                    }
                    // Items are compared by id only, ignoring order and duplicates. Store ids 1,2
                    // against incoming 2,3 differ, since 3 is new and 1 is gone, so the store is
                    // replaced and the flag is true. Incoming 2,1 matches and leaves the store
                    // untouched.
                    val currentUsers = store.items
                    // Changed when either list holds an id the other one lacks
                    val newer = list.any { newUser ->
                        currentUsers.none { it.id == newUser.id }
                    } || currentUsers.any { oldUser ->
                        list.none { it.id == oldUser.id }
                    }
                    if (newer) {
                        store.items = list
                    }
                    newer
                }
                (task.executor as CallbackExecutor).execute(ViewUpdater(3, cb, callback))
            }
            else -> {
                // Any other kind reports arg2 as a failure to the ResponseCallback in arg1, naming
                // the forwarding callback's outer call.
                val forwarding = arg0 as CallAdapterFactory.CallbackCall.ForwardingCallback
                (arg1 as ResponseCallback).onFailure(
                    forwarding.outer,
                    arg2 as Throwable
                )
            }
        }
    }
}
