package app.booking

import java.util.concurrent.Callable

/**
 * Whether a salon admin may add events for a client: always, with no query (the client card's
 * local source for admins).
 */
class EmptySalonSource(private val kind: Int) : Callable<Boolean> {
    override fun call(): Boolean = true
}
