package feature.skillsearch

import app.search2.SearchResultItem

/**
 * Search result item click.
 * Forwards to presenter.onCategorySelected().
 */
class CategoryClickHandler(
    private val fragment: SkillSearchFragment
) : Function1<SearchResultItem, Unit> {
    override fun invoke(item: SearchResultItem) {
        // Subscribed to the section adapter's skillClicks stream in onViewCreated.
        fragment.presenter.onCategorySelected(item)
    }
}
