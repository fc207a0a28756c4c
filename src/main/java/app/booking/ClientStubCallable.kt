package app.booking

import java.util.concurrent.Callable

/** The account state of a plain client for the events list: a stand-in value, no query (as ConstCallable). */
class ClientStubCallable(private val value: Int) : Callable<Int> {
    override fun call(): Int = value
}
