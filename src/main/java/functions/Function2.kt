package functions

/**
 * Two-argument function type, where invoke receives both values and returns R.
 */
interface Function2<P1, P2, R> : Function<R> {
    /** Call the function.
     */
    operator fun invoke(p1: P1, p2: P2): R
}
