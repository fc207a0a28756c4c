/*
 * Stores the selected page in the presenter's userId and returns the result of loading that page
 * through appComponent.
 */
package skills

class PageSelectedHandler(val presenter: SkillListPresenter<FilterScreen>) : (Int) -> Any {

    override fun invoke(page: Int): Any {
        presenter.userId = page
        return presenter.appComponent.loadPage(page, true, false)
    }
}
