package app.panels

class PanelLoadAction(private val presenter: MasterProfilePresenter) : () -> Unit {
    override fun invoke() {
        presenter.view?.showLoading()
        val repository = presenter.masterRepository
        // The master fetch and the refresh-then-sync chain are started separately, each with its
        // own callback.
        ml.i_2(ml.f_2 { repository.fetchMaster() }, cl.a_2.a())
            .a(ProfileErrorCallback(presenter, presenter.resourceManager, presenter.view))

        // refreshes the local data in the background, then syncs the master
        val sync = repository.masterDataManager.refresh()
            .e(sl.a_2.c)
            .c(jl.d_2 { repository.syncMaster() })
        jl.f_2(sync, cl.a_2.a())
            .b(ProfileSyncCallback(presenter, presenter.resourceManager, presenter.view))
    }
}
