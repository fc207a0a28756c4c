/*
 * Forwards a throttled workplace grid click position to the fragment's presenter.
 */
package portfolio.ui

class PortfolioPositionHandler(
    private val fragment: MasterPortfolioFragment
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        fragment.presenter.onWorkplaceItemClicked(position)
    }
}
