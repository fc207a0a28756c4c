package app.panels

class PanelShowAction(private val presenter: MasterProfilePresenter) : () -> Unit {
    override fun invoke() {
        // PanelRefreshCallback finishes the view on both success and error.
        presenter.view?.showLoading()
        ml.i_2(presenter.masterRepository.observeEvents(), cl.a_2.a())
            .a(PanelRefreshCallback(presenter, presenter.resourceManager, presenter.view))
    }
}
