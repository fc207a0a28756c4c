/*
 * Returns the user's salon id as an Int, or -1 when it is absent.
 */
package app.booking

import app.domain.master.UserAccount

internal object UserSalonIdGetter : (UserAccount) -> Int {
	override fun invoke(userAccount: UserAccount): Int {
		return userAccount.salonId?.toInt() ?: -1;
	}
}
