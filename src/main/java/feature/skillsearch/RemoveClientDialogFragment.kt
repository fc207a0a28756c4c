package feature.skillsearch

import app.resources.ResourceProvider
import io.reactivex.disposables.Disposable
import observer.ViewResultObserver

/**
 * Shows the result of a query as the rows of the search list: a header with the count, then the
 * found skills, masters and salons; a section without results is left out. The category list
 * gives way to the results.
 */
class RemoveClientDialogFragment(
    private val presenter: SkillSearchPresenter2<*>,
    resources: ResourceProvider,
    view: SkillSearchView?,
) : ViewResultObserver<SkillSearchPresenter2.SearchResult>(resources, view) {

    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun onSuccess(value: SkillSearchPresenter2.SearchResult) {
        val rows = ArrayList<ListRow>()
        if (value.skills.isNotEmpty()) {
            rows.add(SkillSearchPresenter2.createSkillsFilter(value.skills.size))
            value.skills.mapTo(rows) { ListRow(skill = it) }
        }
        value.foundMasters.orEmpty().takeIf { it.isNotEmpty() }?.let { masters ->
            rows.add(SkillSearchPresenter2.createMastersFilter(masters.size))
            masters.mapTo(rows) { ListRow(master = it) }
        }
        value.foundSalons.orEmpty().takeIf { it.isNotEmpty() }?.let { salons ->
            rows.add(SkillSearchPresenter2.createSalonsFilter(salons.size))
            salons.mapTo(rows) { ListRow(salon = it) }
        }
        presenter.view?.setLoading(false)
        presenter.view?.setProgressVisible(false)
        presenter.view?.updateCategories(rows)
    }
}
