/*
 * Runs the fragment's add-portfolio action whenever the portfolio adapter reports an add click.
 */
package portfolio.ui

class RefreshHandler(
    private val fragment: MasterPortfolioFragment
) : (Boolean) -> Unit {
    override fun invoke(addClicked: Boolean) {
        fragment.addPortfolioAction()
    }
}
