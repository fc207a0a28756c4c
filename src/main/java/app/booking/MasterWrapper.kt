/*
 * Wraps a master in Optional so a stream can map masters to optional values.
 */
package app.booking

import app.domain.master.Master
import app.result.Optional

object MasterWrapper : Function1<Master, Optional<Master>> {
    override fun invoke(master: Master): Optional<Master> {
        return Optional(master)
    }
}
