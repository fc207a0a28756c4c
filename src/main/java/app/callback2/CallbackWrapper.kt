/*
 * Adapts one target object to many callback interfaces, from calendar and swipe-refresh listeners
 * to Play services task hooks, RxJava functions, a subscription profile callback and activity
 * results. Each override casts target, and usually its argument, to the type that callback belongs
 * to before forwarding, so a wrapper must be registered only where its target fits or the cast
 * throws ClassCastException. Only onDateSelected and onActivityResult read kind, and both kind and
 * target stay fixed after construction.
 */
package app.callback2

import android.content.Intent

import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.calendar2.CalendarFragment

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.google.android.gms.common.api.ApiException
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.messaging.FirebaseMessaging
import com.prointeractive.materialcalendarview.MaterialCalendarView
import com.stfalcon.chatkit.messages.MessageInput
import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncher
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import com.stripe.android.paymentsheet.DefaultPaymentSheetLauncher
import com.stripe.android.paymentsheet.PaymentOptionResult
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.PaymentSheetResultCallback
import com.stripe.android.paymentsheet.PaymentSheetViewModel
import com.stripe.android.paymentsheet.flowcontroller.DefaultFlowController
import com.stripe.android.stripe3ds2.views.ChallengeZoneWebView
import com.stripe.android.stripe3ds2.views.ThreeDS2WebViewClient

import datepicker.DatePickerFragment

import de.i_2

import io.reactivex.functions.Function4 as f_2

import kotlin.jvm.functions.Function4 as q_2

import advertlist.AdvertListFragment

import app.booking.ui.ResolveApiExceptionAction as LocationResolution
import app.booking.ui.PermissionRequest as LocationSettingsHelper

import com.prointeractive.materialcalendarview.OnDateSelectedListener as s_2
import com.prointeractive.materialcalendarview.OnMonthChangedListener as t_2

import app.panels.MasterProfilePresenter
import app.panels.ProfileView

import app.calendar2.CalendarFragment as ScheduleFragment

import com.google.firebase.messaging.TopicsSubscriber as f0_2

import ui.CompletionHost

import utils.Bot
import app.ui.runSafely
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import io.reactivex.functions.Action
import com.prointeractive.materialcalendarview.CalendarDay

// Bundles several small callbacks; kind selects the target type where one method serves more than one.
class CallbackWrapper(val kind: Int, val target: Any) :
    f_2<Any?, Any?, Any?, Any?, Int?>, Action, s_2, t_2, ResultCallback<Any?>, SwipeRefreshLayout.OnRefreshListener,
    OnFailureListener, fe.a_2.a_3<Any?>, com.google.firebase.inject.Deferred.DeferredHandler<Any?>, Continuation<Any, Any>, OnSuccessListener<Any?>, GoogleMap.OnInfoWindowClickListener, `as`.b_2, ActivityResultCallback<Any?>,
    ThreeDS2WebViewClient.OnHtmlSubmitListener {
    override fun b(): Any? {
        (target as i_2).i.d()
        return null
    }

    override fun a(d: Any?) {
        val t = target as MaterialCalendarView
        val r = d as Throwable
        val tag = MaterialCalendarView.n2
        t.javaClass
    }

    /**
     * Deselection events are ignored in both branches. kind 4 targets a DatePickerFragment; any
     * other kind is treated as ScheduleFragment, which is CalendarFragment imported under a second
     * name.
     */
    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) { when (kind) {
        4 -> {
            val t = target as DatePickerFragment
            val tag = DatePickerFragment.INITIAL_VALUE
            if (selected) {
                // A null listener6 drops the date, but Bot.dismiss still runs.
                t.listener6?.onDateSelected(date.date.toLocalDate())
                Bot.dismiss(t)
            }
        }
        else -> {
            val t = target as ScheduleFragment
            val to = ScheduleFragment.DEFAULT_DAY_INDEX
            if (selected) {
                // Unlike the picker branch, date.date is passed on without a toLocalDate
                // conversion.
                t.presenter.selectDate(date.date, false, false)
            }
        }
    } }

    override fun onHtmlSubmit(data: String) {
        (target as ChallengeZoneWebView).onHtmlSubmit(data)
    }

    /**
     * Forwards Action completion to the CompletionHost listener; anything onComplete throws
     * propagates to the Rx caller.
     */
    override fun run() {
        (target as CompletionHost).listener.onComplete()
    }

    override fun onResult(result: Any?) {
        val t = target as MasterProfilePresenter<*>
        val result1 = result as AdaptyResult<*>
        if (result1 is AdaptyResult.Success) {
            // A profile without a premium entry yields null, which the elvis turns into false, so
            // the view sees paid access only for an active premium level.
            val paidAccess = (result1.value as AdaptyProfile).accessLevels["premium"]?.isActive ?: false
            // The first flag is set only for the own profile of a master without a salon
            (t.getView() as ProfileView?)?.setSubscriptionStatus(t.isOwnProfile && t.master?.salonId == null, paidAccess)
        } else if (result1 is AdaptyResult.Error) {

        }
    }

    /**
     * Each pull gesture asks the advert list presenter to reload.
     */
    override fun onRefresh() {
        (target as AdvertListFragment).presenter.refresh()
    }

    /**
     * Expects target to be the FirebaseMessaging instance and the success value an f0_2, otherwise
     * the casts throw.
     */
    override fun onSuccess(data: Any?) {
        val t = target as FirebaseMessaging
        val task = data as f0_2
        // Starts a topic sync when auto-init is on, an operation is pending and no sync is scheduled yet
        if (t.isAutoInitEnabled() && task.hasPendingOperation()) {
            val scheduled = task.syncScheduledOrRunning
            if (!scheduled) {
                task.startTopicsSyncWithDelay(0L)
            }
        }
    }

    /**
     * Bridges an RxJava Function4 to the Kotlin Function4 in target, passing the four arguments in
     * order; the result is cast to Int?, so null passes but a non-Int value throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(data: Any?, chain: Any?, chainProceedFunc: Any?, body: Any?): Int? {
        return (target as q_2<Any?, Any?, Any?, Any?, Any?>).invoke(data, chain, chainProceedFunc, body) as Int?
    }

    /**
     * Month paging ignores kind and always expects a CalendarFragment, reporting the newly shown
     * date to its presenter.
     */
    override fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay) {
        val t = target as CalendarFragment
        val to = CalendarFragment.DEFAULT_DAY_INDEX
        t.presenter.onDateChanged(date.date)
    }

    /**
     * Routes by kind: 16 to a GooglePayPaymentMethodLauncher callback, 17 to a PaymentLauncher
     * callback, 18 to a PaymentSheetResultCallback, 19 to PaymentSheetViewModel, and any other
     * value, e.g. 4, to DefaultFlowController. Only that last branch accepts a null result;
     * branches 16 to 19 throw on null or on a result of the wrong type.
     */
    override fun onActivityResult(result: Any?) = when (kind) {
        16 -> {
            (target as GooglePayPaymentMethodLauncher.ResultCallback).onResult(result as GooglePayPaymentMethodLauncher.Result)
        }
        17 -> {
            (target as PaymentLauncher.PaymentResultCallback).onPaymentResult(result as PaymentResult)
        }
        18 -> {
            (target as PaymentSheetResultCallback).onPaymentSheetResult(result as PaymentSheetResult)
        }
        19 -> {
            (target as PaymentSheetViewModel).onPaymentResult(result as PaymentResult)
        }
        else -> {
            (target as DefaultFlowController).onPaymentOptionResult(result as PaymentOptionResult?)
        }
    }

    /**
     * The continuation's result is whatever onReportSendComplete returns for the finished task.
     */
    override fun then(task: Task<Any>) = (target as SessionReportingCoordinator).onReportSendComplete(task) as Any

    /**
     * The provider is handed straight to the analytics proxy once the deferred component is
     * available.
     */
    override fun handle(event: com.google.firebase.inject.Provider<Any?>) {
        (target as AnalyticsDeferredProxy).onAnalyticsConnectorAvailable(event)
    }

    override fun onInfoWindowClick(e: Marker) {
        val t = target as DefaultClusterRenderer<*>
        val table = DefaultClusterRenderer.BUCKETS
        t.javaClass
    }

    /**
     * A non-ApiException gives a null status and, like any status other than 6 (say 8), opens the
     * system location settings screen; status 6 instead wraps helper and exception in a
     * LocationResolution run through runSafely.
     */
    override fun onFailure(e: Exception) {
        val t = target as LocationSettingsHelper
        val apiException = e as? ApiException
        val statusCode = apiException?.statusCode
        // Status 6 means the location settings can be fixed through a resolution
        if (statusCode == null || statusCode != 6) {
            t.activity.startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
        } else {
            runSafely(LocationResolution(t, e))
        }
    }
}
