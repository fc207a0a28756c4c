package app.booking

import java.util.concurrent.Callable

/**
 * The value of a step that has nothing to load (one callable per kind): a check that is skipped
 * (kinds 4 and 5: admins) answers false; a new salon without a pending avatar (kind 7) passes the
 * same false on, unread.
 */
class EmptySalonSource(private val kind: Int) : Callable<Boolean> {
    override fun call(): Boolean = false
}
