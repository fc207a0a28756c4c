package app.booking

import java.util.concurrent.Callable

/** The account state of a master outside a salon for the events list: a stand-in value, no query (as ConstCallable). */
class MasterStubCallable(private val value: Int) : Callable<Int> {
    override fun call(): Int = value
}
