package app.skills.select

class ShowLoadingAction(private val presenter: SelectSkillsPresenterImpl<*>) : (bl.f_2<*>) -> Unit {
    override fun invoke(p1: bl.f_2<*>) {
        // Puts the error text in the empty-state area.
        presenter.view?.setLoading(false)
        presenter.view?.setEmptyText(presenter.resManager.errorText)
        presenter.view?.showToast(null)
    }
}
