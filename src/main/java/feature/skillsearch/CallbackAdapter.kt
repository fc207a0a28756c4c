package feature.skillsearch

import androidx.activity.result.ActivityResultCallback
import com.stripe.android.payments.bankaccount.CollectBankAccountLauncher
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResult
import com.stripe.android.paymentsheet.CollectBankAccountForPaymentSheetLauncher

// Adapts a function to the function, consumer and activity result callback interfaces
class CallbackAdapter(
    private val function: Function1<Any?, Any?>,
    private val kind: Int
) : el.g_2<Any?, Any?>, cg.g_2<Any?>, ActivityResultCallback<Any?> {
    /**
     * kind 0 casts the result to bl.h_2 and any other kind to bl.m_2. A function returning another
     * type throws ClassCastException here.
     */
    override fun apply(value: Any?): Any? =
        when (kind) {
            0 -> {
                function(value) as bl.h_2
            }
            else -> {
                function(value) as bl.m_2
            }
        }

    /**
     * The function's return value is discarded.
     */
    override fun d(value: Any?) {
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
