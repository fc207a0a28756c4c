/*
 * Forwards a throttled portfolio grid click position to the fragment's presenter.
 */
package portfolio.ui

class PositionClickHandler(
    private val fragment: MasterPortfolioFragment
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        fragment.presenter.onPortfolioItemClicked(position)
    }
}
