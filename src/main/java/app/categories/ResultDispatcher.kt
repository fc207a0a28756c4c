/*
 * Adapts one untyped handler to three callback interfaces: an RxJava Function, an RxJava Consumer
 * and an activity-result callback. As a Function it invokes the handler and casts the result to a
 * type picked by id, so a mismatched handler fails with ClassCastException when apply runs. As a
 * Consumer it runs the handler and drops its return value.
 */
package app.categories

import androidx.activity.result.ActivityResultCallback
import app.domain.salon.SalonAvatar
import app.domain.salon.SalonEmployee
import app.map.SearchMapPresenter
import app.result.Optional
import auth.VerificationCodeResponse
import io.reactivex.ObservableSource
import io.reactivex.SingleSource
import com.stripe.android.payments.bankaccount.CollectBankAccountLauncher
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResult
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import main.SearchPresenter

class ResultDispatcher<R>(
    handler: Function1<Nothing, R>,
    private val id: Int
) : Function<Any?, R>, Consumer<Any?>, ActivityResultCallback<Any?> {
    /**
     * The handler is stored with its type erased to (Any?) -> Any?, so every branch can pass the
     * raw result in.
     */
    @Suppress("UNCHECKED_CAST")
    private val handler = handler as (Any?) -> Any?

    @Suppress("UNCHECKED_CAST")
    override fun apply(result: Any?): R = applyAny(result) as R

    /**
     * Every id, listed or not, invokes the handler the same way; the id matters only to applyAny.
     */
    override fun accept(result: Any?) {
        when (id) {
            5 -> handler.invoke(result)
            11 -> handler.invoke(result)
            14 -> handler.invoke(result)
            15 -> handler.invoke(result)
            19 -> handler.invoke(result)
            21 -> handler.invoke(result)
            else -> {
                handler.invoke(result)
            }
        }
    }

    /**
     * Ids without a case here, such as 5, 11 or 22, fall to the last branch and must yield an SingleSource.
     */
    fun applyAny(result: Any?): Any? {
        // Id 0, as EmptyCategoriesSwitch uses it with SkillsMapper, expects a SingleSource so that
        // flatMap can subscribe to it; ids 1, 8, 13 and 18 expect plain values rather than
        // sources.
        return when (id) {
            0 -> handler.invoke(result) as SingleSource<*>
            1 -> handler.invoke(result) as SalonEmployee
            2 -> handler.invoke(result) as List<*>
            3 -> handler.invoke(result) as Optional<*>
            4 -> handler.invoke(result) as ObservableSource<*>
            6 -> handler.invoke(result) as List<*>
            7 -> handler.invoke(result) as SingleSource<*>
            8 -> handler.invoke(result) as VerificationCodeResponse
            9 -> handler.invoke(result) as ObservableSource<*>
            10 -> handler.invoke(result) as SingleSource<*>
            12 -> handler.invoke(result) as ObservableSource<*>
            13 -> handler.invoke(result) as SalonAvatar
            16 -> handler.invoke(result) as List<*>
            17 -> handler.invoke(result) as List<*>
            18 -> handler.invoke(result) as Boolean
            20 -> {
                val ref = SearchPresenter.ID_LIST
                handler.invoke(result) as SingleSource<*>
            }
            23 -> handler.invoke(result) as ArrayList<*>
            else -> {
                val ref = SearchMapPresenter.LOCATION
                handler.invoke(result) as SingleSource<*>
            }
        }
    }

    /**
     * The result must be a CollectBankAccountResult, or the cast throws before the handler is
     * reached.
     */
    override fun onActivityResult(result: Any?) {
        CollectBankAccountLauncher.Companion.a(
            handler,
            result as CollectBankAccountResult
        )
    }
}
