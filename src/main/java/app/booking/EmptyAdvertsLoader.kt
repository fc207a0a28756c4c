package app.booking

import app.domain.master.Master
import app.result.Optional
import java.util.concurrent.Callable

/** No user found by the phone: an empty Optional, which clears the selected master (kind 2). */
class EmptyAdvertsLoader(private val kind: Int) : Callable<Optional<Master?>> {
    override fun call(): Optional<Master?> = Optional(null)
}
