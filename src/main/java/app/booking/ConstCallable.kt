package app.booking

import java.util.concurrent.Callable

/** Emits the value it was built with, where a step needs no query. */
class ConstCallable(private val value: Int) : Callable<Int> {
    override fun call(): Int = value
}
