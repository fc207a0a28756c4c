package app.callback

import android.database.Cursor
import android.util.Log

import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.calendar2.CalendarFragment
import com.prointeractive.materialcalendarview.CalendarDay as CalendarDate
import com.prointeractive.materialcalendarview.OnDateSelectedListener as DateSelectedListener
import com.prointeractive.materialcalendarview.OnCustomClickListener as RefreshListener
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.encoders.EncodingException
import com.prointeractive.materialcalendarview.MaterialCalendarView
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncher
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import com.stripe.android.paymentsheet.DefaultPaymentSheetLauncher
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.PaymentSheetResultCallback
import com.stripe.android.paymentsheet.flowcontroller.DefaultFlowController
import config.ConfigListener
import detail.DetailPresenter
import detail.DetailView
import app.listeners.MonthChangeAdapter
import events.EventObserver
import eventstore.EventStore
import jsonencoding.JsonWriter
import app.calendar2.CalendarFragment as ListScreenFragment
import logbatch.ServerReply
import logging.TransportLog
import metrics.EventDrop
import panels.Panel
import subscription.PaywallPresenterImpl
import refreshscreen.RefreshFragment
import remoteconfig.ConfigSnapshot
import retry.RetryPolicy
import scheduling.Scheduler
import settings.SettingsController
import app.ui.dialog.ViewState
import tasks.PendingTask
import tasks.TaskContinuation
import tasks.TaskSource
import transport.UploadBackend

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Shared callback that forwards to [target]; where one method serves several uses,
 * [kind] selects which one applies.
 */
class CallbackHandler(
    val kind: Int,
    @JvmField val target: Any
) :
        InstanceFactory,
        EventObserver,
        SwipeRefreshLayout.OnRefreshListener,
        DateSelectedListener,
        RefreshListener,
        Panel.Listener,
        ResultCallback<AdaptyResult<*>>,
        BottomNavigationView.OnNavigationItemSelectedListener,
        Scheduler.Callback,
        EventStore.Function,
        TaskContinuation,
        RetryPolicy.Attempt,
        ConfigListener,
        ActivityResultCallback<Any?> {

    /**
     * The event value is ignored: any event makes the calendar's pager adapter refresh, and
     * nothing happens while the calendar has no adapter yet.
     */
    override fun onEvent(value: Any?) {
        val calendarView = target as MaterialCalendarView
        calendarView.pagerAdapter?.refresh()
    }

    /**
     * A custom click on the list screen makes its presenter reload the events.
     */
    override fun onCustomClick() {
        (target as ListScreenFragment).presenter.reloadEvents()
    }

    /**
     * The presenter gets the bare date from the CalendarDay and the selected flag as given, with
     * false passed for its third argument.
     */
    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDate, selected: Boolean) {
        (target as CalendarFragment).presenter.selectDate(date.date, selected, false)
    }

    /**
     * Adapty results reach here. Success and Error are the only cases handled, and any other
     * result kind is dropped.
     */
    override fun onResult(result: AdaptyResult<*>) {
        val paywallPresenter = target as PaywallPresenterImpl<*>
        if (result is AdaptyResult.Success) {
            // The paywall from the success value is used to fetch its products, and a
            // MonthChangeAdapter of kind 10 wrapping the same presenter receives that second
            // result.
            Adapty.getPaywallProducts(result.value as AdaptyPaywall, MonthChangeAdapter(10, paywallPresenter))
        } else if (result is AdaptyResult.Error) {
            // A failed paywall fetch moves the presenter to its DIALOG state instead of leaving it
            // waiting.
            paywallPresenter.setState(ViewState.DIALOG)
        }
    }

    /**
     * kind picks the job: 8 uploads a request through UploadBackend, and every other kind reads a
     * Cursor of expired events. A target or input of the wrong type fails with ClassCastException
     * at the cast.
     */
    override fun apply(input: Any): Any? {
        return when (kind) {
            8 -> {
                val backend = target as UploadBackend
                with(input as UploadBackend.Request) {
                    val requestTag = TransportLog.tag("CctTransportBackend")
                    if (Log.isLoggable(requestTag, Log.INFO)) {
                        Log.i(requestTag, String.format("Making request to: %s", url))
                    }
                    // The request parameters come straight from the Request receiver: url, apiKey
                    // and body.
                    val urlConnection = url.openConnection() as HttpURLConnection
                    urlConnection.connectTimeout = 30000
                    urlConnection.readTimeout = backend.readTimeout
                    urlConnection.doOutput = true
                    // Redirects are not followed here. A 301, 302 or 307 is returned below with
                    // its Location so that the caller decides whether to retry.
                    urlConnection.instanceFollowRedirects = false
                    urlConnection.requestMethod = "POST"
                    urlConnection.setRequestProperty(
                            "User-Agent", String.format("datatransport/%s android/", "3.1.8"))
                    // The body is gzip-compressed JSON, so both headers must match what the stream
                    // below writes. Accept-Encoding lets the reply come back gzipped too.
                    urlConnection.setRequestProperty("Content-Encoding", "gzip")
                    urlConnection.setRequestProperty("Content-Type", "application/json")
                    urlConnection.setRequestProperty("Accept-Encoding", "gzip")
                    // The API key header is sent only when the request carries a key.
                    apiKey?.let {
                        urlConnection.setRequestProperty("X-Goog-Api-Key", it)
                    }
                    try {
                        val outputStream = urlConnection.outputStream
                        // The nested use blocks close the gzip stream before the connection
                        // stream. Closing the gzip stream writes its trailer, so the body is
                        // complete before responseCode is read.
                        outputStream.use {
                            GZIPOutputStream(outputStream)
                                    .use { gzipOutputStream ->
                                        val config = backend.encoder.config
                                        val jsonWriter =
                                                JsonWriter(
                                                        BufferedWriter(OutputStreamWriter(gzipOutputStream)),
                                                        config.objectEncoders,
                                                        config.valueEncoders,
                                                        config.fallbackEncoder,
                                                        config.ignoreNullValues)
                                        jsonWriter.add(body)
                                        jsonWriter.finish()
                                        // Flushing pushes the buffered characters into the gzip
                                        // stream before it is closed; without this the tail of the
                                        // JSON could be lost.
                                        jsonWriter.writer.flush()
                                    }
                        }
                    } catch (e: ConnectException) {
                        TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                        // The third Response argument is 0 on every path except a parsed 200
                        // reply.
                        return UploadBackend.Response(500, null, 0)
                    } catch (e: UnknownHostException) {
                        TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                        return UploadBackend.Response(500, null, 0)
                    } catch (e: EncodingException) {
                        TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                        return UploadBackend.Response(400, null, 0)
                    } catch (e: IOException) {
                        TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                        return UploadBackend.Response(400, null, 0)
                    }
                    // Reading the response code is the point where the request is actually sent
                    // and the reply is awaited.
                    val responseCode = urlConnection.responseCode
                    val statusTag = TransportLog.tag("CctTransportBackend")
                    if (Log.isLoggable(statusTag, Log.INFO)) {
                        Log.i(statusTag, String.format("Status Code: %d", responseCode))
                    }
                    TransportLog.logFormatted(
                            "CctTransportBackend",
                            urlConnection.getHeaderField("Content-Type"),
                            "Content-Type: %s")
                    TransportLog.logFormatted(
                            "CctTransportBackend",
                            urlConnection.getHeaderField("Content-Encoding"),
                            "Content-Encoding: %s")
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        val redirect = urlConnection.getHeaderField("Location")
                        return UploadBackend.Response(responseCode, URL(redirect), 0)
                    }
                    // Any other non-200 code is passed back as it is, for example Response(503,
                    // null, 0), and the body is not read.
                    if (responseCode != 200) {
                        return UploadBackend.Response(responseCode, null, 0)
                    }
                    urlConnection.inputStream.use { inputStream ->
                        val inputStream2 = if ("gzip" == urlConnection.getHeaderField("Content-Encoding"))
                            GZIPInputStream(inputStream)
                        else inputStream
                        // The value returned from inside use still closes both streams. Only
                        // nextRequestMillis is taken from the parsed server reply.
                        inputStream2.use { stream ->
                            return UploadBackend.Response(
                                    responseCode,
                                    null,
                                    ServerReply.parse(
                                            BufferedReader(InputStreamReader(stream))
                                    ).nextRequestMillis)
                        }
                    }
                }
            }
            else -> {
                // This loop walks every remaining cursor row and records a drop with reason
                // MESSAGE_TOO_OLD. Column 0 supplies the int and column 1 the string. An empty
                // cursor records nothing, and the result is always null.
                val eventCache = target as EventStore
                val cursor = input as Cursor
                while (cursor.moveToNext()) {
                    eventCache.recordDrop(cursor.getInt(0), EventDrop.Reason.MESSAGE_TOO_OLD, cursor.getString(1))
                }
                null
            }
        }
    }

    override fun onConfigChanged(remoteConfig: ConfigSnapshot) {
        target as SettingsController
    }

    /**
     * Each kind from 13 to 16 routes an activity result to the matching Stripe callback. Any other
     * kind hands a Google Pay payment method result to DefaultFlowController. A result of the
     * wrong type throws at its cast.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            13 -> (target as GooglePayLauncher.ResultCallback).onResult(result as GooglePayLauncher.Result)
            14 -> (target as GooglePayPaymentMethodLauncher.ResultCallback).onResult(result as GooglePayPaymentMethodLauncher.Result)
            15 -> (target as PaymentLauncher.PaymentResultCallback).onPaymentResult(result as PaymentResult)
            16 -> (target as PaymentSheetResultCallback).onPaymentSheetResult(result as PaymentSheetResult)
            else -> (target as DefaultFlowController).onGooglePayResult(result as GooglePayPaymentMethodLauncher.Result)
        }
    }

    /**
     * Swipe-to-refresh is delegated to the presenter of the RefreshFragment.
     */
    override fun onRefresh() {
        (target as RefreshFragment).presenter().onRefresh()
    }

    // The tab itself is switched by BottomNavListener, which reads target; the item shows as selected.
    override fun onNavigationItemSelected(item: android.view.MenuItem): Boolean = true

    /**
     * attachedView is read separately for each call, and each call is skipped when no DetailView
     * is attached. The view is refreshed first and then reloaded.
     */
    override fun run() {
        val presenter = target as DetailPresenter
        (presenter.attachedView() as DetailView?)?.refreshView()
        (presenter.attachedView() as DetailView?)?.reload()
    }

    /**
     * The outcome of the finished task is copied into the TaskSource held in target.
     */
    override fun then(task: PendingTask): Any? {
        return Utils.copyOutcome(target as TaskSource, task)
    }

    /**
     * Kind 0 returns target unchanged and ignores result. Any other kind builds the Crashlytics
     * instance from the component source.
     */
    override fun transform(result: ComponentSource): Any? {
        return when (kind) {
            0 -> target
            else -> (target as CrashlyticsRegistrar).buildCrashlytics(result)
        }
    }
}
