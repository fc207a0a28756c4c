package functions

/**
 * Three-argument function type, where invoke receives all three values and returns R.
 */
interface Function3<P1, P2, P3, R> : Function<R> {
    /** Call the function.
     */
    operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
