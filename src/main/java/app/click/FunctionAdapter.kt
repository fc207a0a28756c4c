/*
 * Adapts one Kotlin function to three callback interfaces: RxJava Function, RxJava Consumer, and
 * an activity result callback for bank account collection. The function is stored with its
 * parameter type erased so any argument can be passed to it. apply returns the function's result
 * cast to R, and accept discards the result. onActivityResult hands the function and the result to
 * a static method on the launcher's companion. The kind value is kept, but every branch of apply
 * and accept makes the same call.
 */
package app.click

import androidx.activity.result.ActivityResultCallback
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResult
import com.stripe.android.paymentsheet.CollectBankAccountForPaymentSheetLauncher
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

// Wraps a function so it can serve as a mapper, a consumer or an activity result callback.
class FunctionAdapter<R>(function: Function1<Nothing, R>, val kind: Int) : Function<Any?, R>, Consumer<Any?>, ActivityResultCallback<CollectBankAccountResult> {
    /**
     * A parameter of type Nothing can take no value, so the function is cast to accept Any?. The
     * argument type is therefore not checked here.
     */
    @Suppress("UNCHECKED_CAST")
    val function = function as (Any?) -> Any?

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any?): R = applyAny(t) as R

    /**
     * Whatever the kind, the result is the function applied to t.
     */
    fun applyAny(t: Any?): Any? {
        when (kind) {
            0 -> return function.invoke(t)
            1, 8 -> return function.invoke(t)
            2 -> return function.invoke(t)
            3 -> return function.invoke(t)
            6 -> return function.invoke(t)
            7 -> return function.invoke(t)
            9 -> return function.invoke(t)
            11 -> return function.invoke(t)
            12 -> return function.invoke(t)
            14 -> return function.invoke(t)
            16 -> return function.invoke(t)
            17 -> return function.invoke(t)
            18 -> return function.invoke(t)
            19 -> return function.invoke(t)
            20 -> return function.invoke(t)
            22 -> return function.invoke(t)
            23, 24 -> {
                return function.invoke(t)
            }
            else -> return function.invoke(t)
        }
    }

    /**
     * The function's return value is dropped.
     */
    public override fun accept(t: Any?) {
        when (kind) {
            4 -> function.invoke(t)
            5 -> function.invoke(t)
            10 -> function.invoke(t)
            13 -> function.invoke(t)
            15 -> function.invoke(t)
            21 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }

    public override fun onActivityResult(result: CollectBankAccountResult) {
        CollectBankAccountForPaymentSheetLauncher.Companion.b(function, result)
    }
}
