package app.booking

import java.util.concurrent.Callable

/**
 * Whether a user outside any salon may add events for a client: always, with no query (the client
 * card's local source for them).
 */
class EmptyUserSource(private val kind: Int) : Callable<Boolean> {
    override fun call(): Boolean = true
}
