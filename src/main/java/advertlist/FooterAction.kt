/*
 * Endless-scroll listener: when the list asks for more items, it sets the presenter's footer to
 * the loading state.
 */
package advertlist

import app.ui.dialog.ViewState
import app.ui.skills.EndlessScrollListener

internal class FooterAction(private val fragment: AdvertListFragment) : EndlessScrollListener() {

    override fun onLoadMore() {
        fragment.presenter.setFooter(ViewState.FOOTER)
    }
}
