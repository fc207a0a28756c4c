package app.booking

import android.util.Pair
import app.mainscreen.MainDataRepository
import app.mainscreen.MainSyncMapper
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Function

// Serves two owners: apply() works on a MainDataRepository, run() on a UserRefreshUseCase.
class PairLoader : Action, Function<Pair<String, Int>, Single<*>> {

    /**
     * apply and run cast this to their own owner type. Calling the wrong one for the constructor
     * used throws ClassCastException.
     */
    private val owner: Any
    private val save: Boolean

    constructor(repository: MainDataRepository, save: Boolean) {
        this.owner = repository
        this.save = save
    }

    constructor(save: Boolean, userRefreshUseCase: UserRefreshUseCase) {
        this.save = save
        this.owner = userRefreshUseCase
    }

    override fun apply(est: Pair<String, Int>): Single<*> {
        val repository = owner as MainDataRepository
        // With save set, favourites load by salon id; otherwise masters are searched by user id,
        // both using the pair's values.
        return if (save) repository.apiService.favorites()
                .getSalonClients(repository.session.loggedInSalonId, est.first, est.second)
                .map(MainSyncMapper(repository, 0))
        else repository.apiService.master()
                .getUserClients(repository.session.loggedInUserId, est.first, est.second)
                .map(MainSyncMapper(repository, 0))
    }

    override fun run() {
        val userRefreshUseCase = owner as UserRefreshUseCase
        if (save) userRefreshUseCase.userProvider.refreshUsers(arrayListOf(1))
    }
}
