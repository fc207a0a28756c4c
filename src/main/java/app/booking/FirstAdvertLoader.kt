/*
 * Loads the first user's account summary and wraps it through MasterWrapper. An empty list instead
 * yields a Single built from EmptyAdvertsLoader(2).
 */
package app.booking

import app.domain.master.User
import io.reactivex.Single

class FirstAdvertLoader(private val profileUseCase: ProfileUseCase) : Function1<List<User>, Single<*>> {
    override fun invoke(users: List<User>): Single<*> {
        val user = users.firstOrNull()
        return if (user == null) Single.fromCallable(EmptyAdvertsLoader(2))
        else profileUseCase.profileRepository.getAccountSummary(user.id).map(MasterWrapper)
    }
}
