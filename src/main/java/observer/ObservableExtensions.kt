package observer

/**
 * Fire-and-forget subscription: errors are only passed to hs.a_2.c and never reach a view.
 */
fun <T> bl.g_2<T>.subscribe(action: (T) -> Unit) {
    d(object : bl.i_2<T> {
        override fun a(d: dl.b_2) { }
        override fun b(e: Throwable) {
            hs.a_2.c(e)
        }
        override fun c() {}
        override fun f(value: T) {
            action(value)
        }
    })
}
