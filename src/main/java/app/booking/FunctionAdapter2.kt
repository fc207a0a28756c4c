/*
 * Lets one Kotlin function act as an Rx Consumer, an Rx Function or a Play services task success
 * listener, with each entry point passing its argument straight to that function. Every when
 * branch, including else, makes the same call, so kind never changes the outcome. Only apply
 * returns the function's result; accept and onSuccess discard it.
 */
package app.booking

import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Adapts a Kotlin function to the Rx and task callback interfaces; [kind] tells which call site created it.
 */
class FunctionAdapter2<R>(
    function: Function1<Nothing, R>,
    val kind: Int
) : Consumer<Any?>, Function<Any?, R>, OnSuccessListener<Any?> {
    /**
     * The declared Nothing parameter type admits no argument, so the function is viewed here as
     * taking and returning Any? without a check, and apply then casts its result to R the same
     * way.
     */
    @Suppress("UNCHECKED_CAST")
    val function = function as (Any?) -> Any?

    @Suppress("UNCHECKED_CAST")
    override fun apply(o: Any?): R = applyAny(o) as R

    fun applyAny(o: Any?): Any? = when (kind) {
        1 -> function(o)
        2 -> function(o)
        3 -> function(o)
        4 -> function(o)
        5 -> function(o)
        6 -> function(o)
        10 -> function(o)
        12 -> function(o)
        13 -> function(o)
        16 -> function(o)
        17 -> function(o)
        19 -> function(o)
        21 -> function(o)
        22 -> function(o)
        24 -> function(o)
        25 -> function(o)
        26 -> function(o)
        27 -> function(o)
        28 -> function(o)
        else -> function(o)
    }

    override fun onSuccess(event: Any?) {
        when (kind) {
            9 -> function(event)
            14 -> function(event)
            else -> function(event)
        }
    }

    override fun accept(p0: Any?) {
        when (kind) {
            0 -> function(p0)
            7 -> function(p0)
            8 -> function(p0)
            11 -> function(p0)
            15 -> function(p0)
            20 -> function(p0)
            else -> function(p0)
        }
    }
}
