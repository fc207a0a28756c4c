/*
 * Keeps two flags, the selected tab and whether results exist, and uses them to decide when a
 * sheet drag expands the dialog and wiggles its buttons. Apply is sent straight back to the view
 * as resetFilters.
 */
package app.fragments

import app.base.BasePresenter2
import booking.AppRepository
import app.resources.ResourceProvider
import javax.inject.Inject

class SearchPresenterImpl<T : SearchView> @Inject constructor(
    appRepository: AppRepository,
    private val resManager: ResourceProvider
) : BasePresenter2<T>(appRepository, resManager), SearchPresenter<T> {

    private var hasResults: Boolean = false

    /**
     * Starts true, so before any tab event a drag expands the sheet as soon as hasResults is true.
     */
    private var filterTabSelected: Boolean = true

    override fun expandAfterSearch() {
        if (filterTabSelected && hasResults) {
            view?.expandBottomSheet()
            view?.animateButtons()
        }
    }

    override fun onApplyClicked() {
        view?.resetFilters()
    }

    override fun setHasResults(hasResults: Boolean) {
        this.hasResults = hasResults
    }

    override fun onTabSelected(position: Int) {
        // Only position 0 counts as the filter tab here; onTabSelected(1) sets the flag to false.
        filterTabSelected = position == 0
    }
}
