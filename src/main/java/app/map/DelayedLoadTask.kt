/*
 * Endless scroll listener that asks the presenter for more results through loadSalons.
 */
package app.map

import app.ui.skills.EndlessScrollListener

class DelayedLoadTask(private val fragment: SearchFragment) : EndlessScrollListener(10){
    override fun onLoadMore() {
        fragment.presenter.loadSalons()
    }
}
