package app.chat

import android.content.Intent
import android.net.Uri
import android.widget.EditText

import androidx.appcompat.widget.AppCompatTextView

import appidentity.AppUserKey
import analytics.EventDiskStore
import analytics.EventsLogger
import analytics.FlushMode
import analytics.FlushTrigger
import analytics.PendingEventQueue
import analytics.SessionEventQueue
import analytics.TrackedEvent
import billing.PurchaseHistoryManager
import callback.EventActionHolder
import app.ui.base.BaseFragment
import metadata.MessagingMetadata
import app.payment.PaymentAccount
import app.payment3.PaymentMethodsFragment
import app.payments.PaymentsFragment
import provision.ProvidedValue
import provision.ProvisionPool
import requests.RequestBatch
import requests.RequestQueue
import requests.Response
import retry.EventRetryQueue
import crashguard.ErrorLogger as CrashGuard
import suggestions.ButtonClickTracker
import com.google.android.gms.tasks.TaskCompletionSource as TaskSource
import app.ui.showKeyboard
import navigation.ActivityFinder

import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.chat_messages.ChatMessagesActivity
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
import com.google.firebase.messaging.FirebaseMessaging

import java.util.ArrayList
import java.util.concurrent.TimeUnit

// Runs one of several deferred actions, chosen by kind.
class DispatchRunnable(private val kind: Int, private val target: Any?, private val payload: Any?) : Runnable {
    /**
     * Each kind expects specific target and payload types; a mismatched pair throws
     * ClassCastException from the cast.
     */
    override fun run() {
        when (kind) {
            0 -> {
                (target as ChatMessagesActivity).presenter.sendImage(payload as ByteArray)
            }

            1 -> {
                val activity = target as SelectSkillsActivity
                val text = payload as String
                // The title is left unchanged if the view is not in the layout.
                activity.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = text
            }

            2 -> {
                val editText = target as EditText
                val fragment = payload as BaseFragment
                // The keyboard is shown only if the field actually took focus.
                if (editText.requestFocus()) {
                    showKeyboard(fragment.activity, editText)
                }
            }

            3 -> {
                (target as PaymentMethodsFragment).presenter.selectPaymentAccount(payload as PaymentAccount, true)
            }

            4 -> {
                val fragment = target as PaymentsFragment
                val uri = payload as Uri
                // Shares only while the fragment can be resolved to an activity.
                if (ActivityFinder.findActivity(fragment) != null) {
                    val context = fragment.context
                    val intent = Intent()
                    intent.action = "android.intent.action.SEND"
                    intent.type = "application/pdf"
                    // Lets the receiving app read the PDF uri without holding its own permission.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    intent.putExtra("android.intent.extra.STREAM", uri)
                    ActivityFinder.startActivity(intent, context)
                }
            }

            5 -> {
                val arrayList: ArrayList<android.util.Pair<*, *>> = target as ArrayList<android.util.Pair<*, *>>
                val requestQueue = payload as RequestQueue
                // Per-request callbacks all fire before any queue listener is notified.
                for (pair : android.util.Pair<*, *> in arrayList) {
                    (pair.first as RequestBatch.Callback).onComplete(pair.second as Response)
                }
                val it = requestQueue.listeners.iterator()
                while (it.hasNext()) {
                    (it.next() as RequestQueue.Callback).onQueued(requestQueue)
                }
            }

            6 -> {
                // The whole step is skipped while CrashGuard reports PendingEventQueue disabled.
                if (!CrashGuard.isDisabled(PendingEventQueue::class.java)) {
                    try {
                        val accessTokenAppId = target as AppUserKey
                        val appEvent = payload as TrackedEvent
                        val eventCollection = PendingEventQueue.eventCollection
                        // Adds under the collection's lock; the event is dropped if there is no
                        // session queue for this key.
                        synchronized(eventCollection) {
                            eventCollection.sessionEventsFor(accessTokenAppId)?.addEvent(appEvent)
                        }
                        // Flush right away once enough events are queued, otherwise schedule a delayed flush
                        if (EventsLogger.getFlushMode() != FlushMode.EXPLICIT_ONLY &&
                            PendingEventQueue.eventCollection.countEvents() > PendingEventQueue.flushThreshold
                        ) {
                            PendingEventQueue.flush(FlushTrigger.EVENT_THRESHOLD)
                        } else if (PendingEventQueue.scheduledFlush == null) {
                            // An existing pending flush is reused, so later events add no extra
                            // timers.
                            PendingEventQueue.scheduledFlush =
                                PendingEventQueue.executor.schedule(PendingEventQueue.flushRunnable, 15L, TimeUnit.SECONDS)
                        }
                    } catch (e: Throwable) {
                        // Failures go to CrashGuard instead of escaping run().
                        CrashGuard.logError(PendingEventQueue::class.java, e)
                    }
                }
            }

            7 -> {
                if (!CrashGuard.isDisabled(PendingEventQueue::class.java)) {
                    try {
                        EventDiskStore.persistToDisk(target as AppUserKey, payload as SessionEventQueue)
                    } catch (e: Throwable) {
                        CrashGuard.logError(PendingEventQueue::class.java, e)
                    }
                }
            }

            8 -> {
                val eventId = target as Int?
                val logData = payload as List<*>
                // Retries only codes listed in retryCodes and absent from ignoredCodes.
                if (eventId !in EventRetryQueue.ignoredCodes && eventId in EventRetryQueue.retryCodes) {
                    // Five passes put the logs back at the front, at counts 0 to 4. The sixth pass
                    // drops all pending logs and resets the counter.
                    if (EventRetryQueue.numPolls < 5) {
                        EventRetryQueue.pending().addAll(0, logData)
                        EventRetryQueue.numPolls++
                    } else {
                        EventRetryQueue.pending().clear()
                        EventRetryQueue.numPolls = 0
                    }
                }
            }

            9 -> {
                if (!CrashGuard.isDisabled(PurchaseHistoryManager::class.java)) {
                    try {
                        val manager = target as PurchaseHistoryManager
                        val queryPurchaseHistoryRunnable = payload as Runnable
                        // The ids are copied, so loadDetails works on a snapshot and not on the
                        // live collection.
                        manager.loadDetails(ArrayList(manager.purchaseIds), queryPurchaseHistoryRunnable)
                    } catch (e: Throwable) {
                        CrashGuard.logError(PurchaseHistoryManager::class.java, e)
                    }
                }
            }

            10 -> {
                val queriedEvent = target as String
                val buttonText = payload as String
                ButtonClickTracker.logPredictedEvent(queriedEvent, buttonText, FloatArray(0))
            }

            11 -> {
                val eventActionHolder = target as EventActionHolder
                val providedValue = payload as ProvidedValue?
                check(eventActionHolder.provider === EventActionHolder.EMPTY) { "provide() can be called only once." }
                // The handler is swapped out under the lock so it is claimed only once. The
                // callback then runs outside the lock.
                val listener: ProvisionPool.Listener? = synchronized(eventActionHolder) {
                    val current = eventActionHolder.handler
                    eventActionHolder.handler = null
                    eventActionHolder.provider = providedValue
                    current
                }
                // A listener must already be registered when this runs.
                listener!!.onProvided(providedValue)
            }

            else -> {
                val firebaseMessaging: FirebaseMessaging = target as FirebaseMessaging
                val taskSource: TaskSource<Void> = payload as TaskSource<Void>
                // Any exception fails the task instead of escaping run().
                try {
                    val instanceId = firebaseMessaging.b
                    MessagingMetadata.getSenderId(firebaseMessaging.a)
                    instanceId.deleteToken()
                    taskSource.setResult(null)
                } catch (e: Exception) {
                    taskSource.setException(e)
                }
            }
        }
    }
}
