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
 * `type` selects the branch wherever a method switches on it. `target` is cast to the class that
 * branch expects, so a wrong type/target pair throws ClassCastException only when the callback
 * fires.
 */
class TaggedCallback(val type: Int, val target: Any) : io.reactivex.functions.Function3<Any?, Any?, Any?, Any?>, OnFailureListener, ok.s_2, ok.q_2,
    ResultCallback<Any?>, BottomNavigationView.a_2, fe.a_2.a_3<Any?>, BreadcrumbSource,
    ni.a_2.a_3<Any?>, Continuation<Any?, Any?>, `as`.b_2<Any?, Any?, Any?, Any?>, ActivityResultCallback<Any?> {
    override fun onResult(result: Any?) {
        val activity = target as FragmentActivity
        // Only Success navigates back and an Error is ignored. A result that is not an
        // AdaptyResult throws ClassCastException.
        when (result as AdaptyResult<*>) {
            is AdaptyResult.Success -> activity.onBackPressed()
            is AdaptyResult.Error -> {}
        }
    }

    override fun registerBreadcrumbHandler(handler: BreadcrumbHandler) {
        AnalyticsDeferredProxy.c(target as AnalyticsDeferredProxy, handler)
    }

    override fun apply(first: Any?, second: Any?, third: Any?): Any? =
        (target as Function3<Any?, Any?, Any?, Any?>).invoke(first, second, third) as ArrayList<*>

    override fun f(b: ni.b_2<Any?>) {
        CrashlyticsNativeComponentDeferredProxy.a(target as CrashlyticsNativeComponentDeferredProxy, b)
    }

    override fun then(j: Task<Any?>): Any? {
        return Utils.c(target as CountDownLatch, j)
    }

    override fun onFailure(exception: Exception) {
        // Types 1 to 3 pass the exception to Timber.e and then continue with the screen setup.
        // Every other type treats target as MasterProfilePresenter.
        when (type) {
            1 -> {
                val activity = target as DeepLinkActivity
                Timber.e(exception)
                activity.showProducts(null, null)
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
                // If the presenter has no view, nothing is finished or shown.
                presenter.view?.onFinish()
                presenter.view?.showInfo(
                    exception.localizedMessage ?: presenter.resourceManager.getDefaultErrorText()
                )
            }
        }
    }

    override fun e(b: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        // Deselecting a date is ignored.
        if (selected) {
            (target as SelectDateTimeFragment).presenter.onTimeChanged(date.d())
        }
    }

    override fun c() {
        (target as CalendarFragment).presenter.onActionClicked()
    }

    override fun onActivityResult(result: Any?) {
        // Types 17 to 24 choose the Stripe result handler. Any other type, including those used
        // elsewhere in this class, treats the pair as DefaultFlowController and
        // LinkActivityResult.
        when (type) {
            17 -> GooglePayLauncher.b(target as GooglePayLauncher.ResultCallback, result as GooglePayLauncher.Result)
            18 -> ConfirmationManager.a(target as ConfirmationManager, result as PaymentResult)
            19 -> StripeBrowserLauncherActivity.Le(target as StripeBrowserLauncherActivity, result as ActivityResult)
            20 -> Stripe3ds2TransactionActivity.Le(
                target as Stripe3ds2TransactionActivity,
                result as PaymentFlowResult.Unvalidated
            )
            21 -> (target as PaymentLauncherViewModel).`onPaymentFlowResult$payments_core_release`(
                result as PaymentFlowResult.Unvalidated
            )
            22 -> DefaultPaymentSheetLauncher.b(target as PaymentSheetResultCallback, result as PaymentSheetResult)
            23 -> (target as PaymentSheetViewModel).`onGooglePayResult$paymentsheet_release`(
                result as GooglePayPaymentMethodLauncher.Result
            )
            24 -> AddressLauncher.b(target as AddressLauncherResultCallback, result as AddressLauncherResult)
            else -> DefaultFlowController.a(target as DefaultFlowController, result as LinkActivityResult)
        }
    }

    override fun a(e: Any?) {
        // Calendar errors are not handled further.
        val view = target as MaterialCalendarView
        val error = e as Throwable?
    }

    override fun b(): Any? {
        // Type 9 returns the delegate's result. Every other type hands each item to collector.c
        // with 1 and then returns null.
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
}
