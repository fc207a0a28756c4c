/*
 * Wraps one function so it can serve as an activity result callback, a value consumer and a
 * mapping function. The kind code affects only apply, which casts the function's output to the
 * type for that kind.
 */
package app.panels

import androidx.activity.result.ActivityResultCallback
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionActivity
import com.stripe.android.stripe3ds2.transaction.ChallengeResult
import consumers.ValueConsumer
import reactive.ConsumerFunction
import streams.ResultValue

class SearchRetryMapper(
    private val function: (Any?) -> Any?,
    private val kind: Int
) : ActivityResultCallback<Any?>, ValueConsumer, ConsumerFunction {
    override fun onActivityResult(result: Any?) {
        // The activity result is cast to ChallengeResult and handed to Me together with the
        // function; a result of any other type throws ClassCastException.
        Stripe3ds2TransactionActivity.Me(this.function, result as ChallengeResult?)
    }

    override fun accept(value: Any?) {
        this.function.invoke(value)
    }

    // Casts the mapped value to the type the caller of this kind expects
    override fun apply(input: Any?) : Any? {
        // Kind 1 and any unlisted kind fall to the List cast, and kinds 2 and 3 cast identically.
        // A null output passes every branch, since all the casts are to nullable types.
        return when (kind) {
            0 -> function.invoke(input) as ArrayList<*>?
            2 -> function.invoke(input) as ResultValue?
            3 -> function.invoke(input) as ResultValue?
            else -> return this.function.invoke(input) as List<*>?
        }
    }
}
