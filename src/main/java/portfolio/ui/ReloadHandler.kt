/*
 * Runs the fragment's add-workplace action whenever the workplace adapter reports an add click.
 */
package portfolio.ui

class ReloadHandler(
    private val fragment: MasterPortfolioFragment
) : (Boolean) -> Unit {
    override fun invoke(addClicked: Boolean) {
        fragment.addWorkplaceAction()
    }
}
