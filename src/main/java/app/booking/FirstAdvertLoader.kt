package app.booking

import app.domain.master.User
import kotlin.jvm.functions.Function1

class FirstAdvertLoader(private val profileUseCase: ProfileUseCase) : Function1<List<User>, bl.k_2<*>> {
    override fun invoke(users: List<User>): bl.k_2<*> {
        val user = users.firstOrNull()
        // Only the first user is used; an empty list takes the fallback loader.
        return if (user == null) ml.f_2(EmptyAdvertsLoader(2))
        else ml.h_2(profileUseCase.profileRepository.fetchAdvertDetails(user.id), MasterWrapper)
    }
}
