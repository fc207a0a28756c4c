/*
 * Reports how far the profile app bar has collapsed to the salon view, turning the app bar's
 * zero-or-negative vertical offset into a positive distance.
 */
package app.profile

import com.google.android.material.appbar.AppBarLayout

internal class AppBarOffsetListener internal constructor(private val owner: SalonProfileFragment) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        owner.salonView().setToolbarOffset(Math.abs(verticalOffset))
    }
}
