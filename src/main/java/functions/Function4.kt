/*
 * Callable type invoked with four typed arguments, returning type R.
 */
package functions

interface Function4<P1, P2, P3, P4, R> : Function<R> {
    /** Call the function.
     */
    operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
