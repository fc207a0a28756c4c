/*
 * Six-argument callable; invoke uses fixed parameter types and returns Any?.
 */
package functions

interface Function6<P1, P2, P3, P4, P5, P6, R> : Function<R> {
    /** Call the function.
     */
    abstract operator fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: k0.g_2, p6: Int?): Any?
}
