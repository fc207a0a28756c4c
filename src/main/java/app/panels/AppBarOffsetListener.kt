/*
 * Passes the app bar's collapse distance, made non-negative with abs, to the profile presenter
 * each time the offset changes.
 */
package app.panels

import com.google.android.material.appbar.AppBarLayout

internal class AppBarOffsetListener(private val fragment: MasterProfileFragment) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        this.fragment.presenter.onPanelStateChanged(kotlin.math.abs(offset))
    }
}
