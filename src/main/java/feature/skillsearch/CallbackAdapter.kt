package feature.skillsearch

import androidx.activity.result.ActivityResultCallback
import com.stripe.android.payments.bankaccount.CollectBankAccountLauncher
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResult
import com.stripe.android.paymentsheet.CollectBankAccountForPaymentSheetLauncher
import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.ObservableSource
import io.reactivex.SingleSource
import io.reactivex.functions.Function

// Adapts a function to the function, consumer and activity result callback interfaces
class CallbackAdapter(
    private val function: Function1<Any?, Any?>,
    private val kind: Int
) : Function<Any?, Any?>, OnSuccessListener<Any?>, ActivityResultCallback<Any?> {
    /**
     * kind 0 casts the result to ObservableSource and any other kind to SingleSource. A function returning another
     * type throws ClassCastException here.
     */
    override fun apply(value: Any?): Any? =
        when (kind) {
            0 -> {
                function(value) as ObservableSource
            }
            else -> {
                function(value) as SingleSource
            }
        }

    /**
     * The function's return value is discarded.
     */
    override fun onSuccess(value: Any?) {
        function(value)
    }

    /**
     * The function must accept CollectBankAccountResult. kind 3 routes through
     * CollectBankAccountLauncher and every other kind through the payment-sheet launcher, so one
     * kind value serves all three interfaces.
     */
    override fun onActivityResult(result: Any?) {
        val func = function as Function1<CollectBankAccountResult, Unit>
        when (kind) {
            3 -> {
                CollectBankAccountLauncher.b(func, result as CollectBankAccountResult)
            }
            else -> {
                CollectBankAccountForPaymentSheetLauncher.a(func, result as CollectBankAccountResult)
            }
        }
    }
}
