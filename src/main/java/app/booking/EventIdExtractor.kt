/*
 * Maps an account to its salonId, substituting -1 when that id is null.
 */
package app.booking

import app.domain.master.UserAccount

object EventIdExtractor : Function1<UserAccount, Int> {
    override fun invoke(account: UserAccount): Int {
        return account.salonId ?: -1
    }
}
