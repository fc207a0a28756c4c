/*
 * Saves the user, then loads the salon for the user's salon id.
 */
package app.booking

import com.selbenia.feelqueen.domain.exceptions.NotSalonAdminException
import app.domain.salon.SalonDetails
import app.domain.master.UserAccount
import io.reactivex.Single

class AdminSalonFetcher(private val owner: SalonUseCase) : (UserAccount) -> Single<out SalonDetails> {
	override fun invoke(userAccount: UserAccount): Single<out SalonDetails> {
		owner.userRepository.saveUser(userAccount)
		val salonId = userAccount.salonId
		salonId?.let {
			return owner.salonRepository.getMediaById(it.toInt())
		} ?: run {
			// Without a salon id, the admin flag is stored first and then the exception is thrown
			// from invoke itself, not emitted through a Single.
			val isAdminFlag = userAccount.isAdmin();
			owner.storeManager.putBoolean("logged_in_user_is_admin", isAdminFlag);
			throw NotSalonAdminException()
		}
	}
}
