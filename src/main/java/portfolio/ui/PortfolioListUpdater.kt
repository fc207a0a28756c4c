/*
 * Takes a freshly loaded list and throws when its newest updatedAt equals the newest in
 * presenter.items, which includes both lists being empty. Otherwise it calls saveBookmarks for
 * USER, or deleteBookmarks for other kinds, and returns the list unchanged.
 */
package portfolio.ui

import app.portfolio.model.Portfolio
import app.search2.ResultKind

class PortfolioListUpdater(private val presenter: PortfolioGridPresenter<*>) : (List<Portfolio>) -> List<Portfolio> {
    override fun invoke(list: List<Portfolio>): List<Portfolio> {
        val currentUpdate = presenter.items.maxByOrNull { it.updatedAt }?.updatedAt
        if (currentUpdate == list.maxByOrNull { it.updatedAt }?.updatedAt) {
            throw Exception("No need to update the list")
        }

        presenter.userPrefsManager.getLoggedInSalonId()
        if (presenter.serviceProviderType == ResultKind.USER) {
            presenter.repositories.fqRepository.saveBookmarks(list)
        } else {
            presenter.repositories.fqRepository.deleteBookmarks(list)
        }
        return list
    }
}
