package app.panels

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Completable
import io.reactivex.Single

class PanelLoadAction(private val presenter: MasterProfilePresenter<*>) : () -> Unit {
    override fun invoke() {
        presenter.view?.showLoading()
        val repository = presenter.masterRepository
        // The master fetch and the refresh-then-sync chain are started separately, each with its
        // own callback.
        (Single.fromCallable { repository.fetchMaster() }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProfileErrorCallback(presenter, presenter.resourceManager, presenter.view))

        // refreshes the local data in the background, then syncs the master
        val sync = repository.masterDataManager.refresh()
            .subscribeOn(Schedulers.io())
            .andThen(Completable.fromCallable { repository.syncMaster() })
        sync.observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProfileSyncCallback(presenter, presenter.resourceManager, presenter.view))
    }
}
