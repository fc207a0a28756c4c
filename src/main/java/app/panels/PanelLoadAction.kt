/*
 * Shows loading, then starts two independent jobs on io threads that report on the main thread.
 * The first reads the favorite ids from `settingsApi` for `CancelNotificationsObserver`. The
 * second clears the account's master flag for `MasterSettingsObserver`. Neither waits for the
 * other, so their callbacks may arrive in either order.
 */
package app.panels

import app.service.AccountService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Completable
import io.reactivex.Single

class PanelLoadAction(private val presenter: MasterProfilePresenter<*>) : () -> Unit {
    override fun invoke() {
        presenter.view?.showLoading()
        val repository = presenter.masterRepository
        (Single.fromCallable { ArrayList(repository.settingsApi.listFavoriteIds()) }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(CancelNotificationsObserver(presenter, presenter.resourceManager, presenter.view))

        // refreshes the local data in the background, then syncs the master
        val sync = stopWorkAsMaster(repository.userRepository)
            .subscribeOn(Schedulers.io())
        sync.observeOn(AndroidSchedulers.mainThread())
            .subscribe(MasterSettingsObserver(presenter, presenter.resourceManager, presenter.view))
    }

    /** The account is sent back without the master flag, then stored so. */
    private fun stopWorkAsMaster(users: AccountService): Completable =
        users.getAccountDetails().flatMapCompletable { user ->
            user.setIsMaster(0)
            // `ignoreElement` drops the token check's value. The save in `fromAction` runs only
            // after the check succeeds, so a failed check ends the `Completable` with an error and
            // the flag change is never stored.
            users.checkAccountToken(user).ignoreElement().andThen(Completable.fromAction { users.saveAccount(user) })
        }
}
