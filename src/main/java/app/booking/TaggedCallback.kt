/*
 * Forwards callbacks from RxJava, Play Services tasks, Firebase Crashlytics, Adapty, Stripe, the
 * material calendar view and the Activity Result API to one stored target object. Each interface
 * method casts target to the type that callback needs. The methods shared by several callers pick
 * the target's type from the type number. A type and target that do not match the callback they
 * are registered for fail with ClassCastException when the callback fires.
 */
package app.booking

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentActivity
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.selbenia.feelqueen.ui.activities.master_payments.NorriVexActivity
import com.selbenia.feelqueen.ui.activities.salon_payments.SalonPaymentsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource
import com.google.firebase.crashlytics.internal.common.Utils
import com.prointeractive.materialcalendarview.MaterialCalendarView
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncher
import com.stripe.android.link.LinkActivityResult
import com.stripe.android.link.confirmation.ConfirmationManager
import com.stripe.android.payments.PaymentFlowResult
import com.stripe.android.payments.StripeBrowserLauncherActivity
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionActivity
import com.stripe.android.payments.paymentlauncher.PaymentLauncherViewModel
import com.stripe.android.payments.paymentlauncher.PaymentResult
import com.stripe.android.paymentsheet.DefaultPaymentSheetLauncher
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.PaymentSheetResultCallback
import com.stripe.android.paymentsheet.PaymentSheetViewModel
import com.stripe.android.paymentsheet.addresselement.AddressLauncher
import com.stripe.android.paymentsheet.addresselement.AddressLauncherResult
import com.stripe.android.paymentsheet.addresselement.AddressLauncherResultCallback
import com.stripe.android.paymentsheet.flowcontroller.DefaultFlowController
import com.stripe.android.paymentsheet.flowcontroller.onLinkActivityResult
import com.stripe.android.paymentsheet.onGooglePayResult
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import app.calendar2.CalendarFragment
import timeslot.SelectDateTimeFragment
import app.panels.MasterProfilePresenter
import app.deeplink.DeepLinkActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import kotlin.jvm.functions.Function3
import timber.log.Timber
import com.prointeractive.materialcalendarview.CalendarDay

/**
 * type is read only by onFailure, onActivityResult and b; every other method depends on target
 * alone.
 */
class TaggedCallback(val type: Int, @JvmField val target: Any) : io.reactivex.functions.Function3<Any?, Any?, Any?, Any?>, OnFailureListener, com.prointeractive.materialcalendarview.OnDateSelectedListener, com.prointeractive.materialcalendarview.OnInfoClickListener,
    ResultCallback<Any?>, BottomNavigationView.OnNavigationItemReselectedListener, fe.a_2.a_3<Any?>, BreadcrumbSource,
    com.google.firebase.inject.Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>, `as`.b_2, ActivityResultCallback<Any?> {
    /**
     * A successful Adapty result closes the screen through onBackPressed; an error result leaves
     * it open.
     */
    override fun onResult(result: Any?) {
        val activity = target as FragmentActivity
        when (result as AdaptyResult<*>) {
            is AdaptyResult.Success -> activity.onBackPressed()
            is AdaptyResult.Error -> {}
        }
    }

    override fun registerBreadcrumbHandler(handler: BreadcrumbHandler) {
        (target as AnalyticsDeferredProxy).registerBreadcrumbHandler(handler)
    }

    /**
     * The wrapped function's result is cast to ArrayList, so any other result type throws
     * ClassCastException.
     */
    override fun apply(first: Any?, second: Any?, third: Any?): Any? =
        (target as Function3<Any?, Any?, Any?, Any?>).invoke(first, second, third) as ArrayList<*>

    /**
     * Once the deferred native component provider is available, it is handed to the Crashlytics
     * proxy.
     */
    override fun handle(b: com.google.firebase.inject.Provider<Any?>) {
        (target as CrashlyticsNativeComponentDeferredProxy).onNativeComponentAvailable(b)
    }

    /**
     * Releases one count of the latch when the task completes and returns null, so a thread
     * waiting on the latch can go on.
     */
    override fun then(j: Task<Any?>): Any? {
        return (target as CountDownLatch).countDown().let { null }
    }

    override fun onFailure(exception: Exception) {
        // Types 1 to 3 pass the exception to Timber.e and then continue with the screen setup.
        // Every other type treats target as MasterProfilePresenter.
        when (type) {
            1 -> {
                val activity = target as DeepLinkActivity
                Timber.e(exception)
                // Opens the deep link target with no arguments.
                activity.openTarget(null, null)
            }
            2 -> {
                val activity = target as NorriVexActivity
                Timber.e(exception)
                activity.setupPager()
            }
            3 -> {
                val activity = target as SalonPaymentsActivity
                Timber.e(exception)
                activity.setupTabs()
            }
            else -> {
                val presenter = target as MasterProfilePresenter<*>
                // The view may already be gone, so both calls are skipped on a null view; the
                // screen is finished before the message is shown.
                presenter.view?.onFinish()
                presenter.view?.showInfo(
                    exception.localizedMessage ?: presenter.resourceManager.genericErrorMessage()
                )
            }
        }
    }

    /**
     * Only selections are forwarded; a deselection event (selected false) is ignored.
     */
    override fun onDateSelected(b: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        if (selected) {
            (target as SelectDateTimeFragment).presenter.onTimeChanged(date.date)
        }
    }

    /**
     * Each info click reloads the masters list.
     */
    override fun onInfoClick() {
        (target as CalendarFragment).presenter.loadMasters()
    }

    /**
     * Types 17 to 24 each route the result to one Stripe component, casting the result to the
     * matching type; e.g. type 22 hands a PaymentSheetResult to the sheet callback. Any other type
     * goes to DefaultFlowController as a LinkActivityResult.
     */
    override fun onActivityResult(result: Any?) {
        when (type) {
            17 -> (target as GooglePayLauncher.ResultCallback).onResult(result as GooglePayLauncher.Result)
            18 -> (target as ConfirmationManager).onPaymentResult(result as PaymentResult)
            19 -> (target as StripeBrowserLauncherActivity).onBrowserResult(result as ActivityResult)
            20 -> (target as Stripe3ds2TransactionActivity).finishWithResult(
                result as PaymentFlowResult.Unvalidated
            )
            21 -> (target as PaymentLauncherViewModel).onPaymentFlowResult(
                result as PaymentFlowResult.Unvalidated
            )
            22 -> (target as PaymentSheetResultCallback).onPaymentSheetResult(result as PaymentSheetResult)
            23 -> (target as PaymentSheetViewModel).onGooglePayResult(
                result as GooglePayPaymentMethodLauncher.Result
            )
            24 -> (target as AddressLauncherResultCallback).onAddressLauncherResult(result as AddressLauncherResult)
            else -> (target as DefaultFlowController).onLinkActivityResult(result as LinkActivityResult)
        }
    }

    override fun a(e: Any?) {
        // Calendar errors are not handled further.
        val view = target as MaterialCalendarView
        val error = e as Throwable?
    }

    /**
     * For type 9 the target's f() result is returned. Every other type passes each item of
     * collector.b.t() with 1 to collector.c.a and returns null.
     */
    override fun b(): Any? {
        when (type) {
            9 -> return (target as ee.d_2).f()
            else -> {
                val collector = target as de.k_2
                for (item in collector.b.t()) {
                    collector.c.a(item, 1)
                }
                return null
            }
        }
    }

    /**
     * Type 8 is the main screen's bottom bar: reselecting the shown tab changes nothing, and so the
     * tab is not opened again through the selection listener.
     */
    override fun onNavigationItemReselected(item: android.view.MenuItem) {}
}
