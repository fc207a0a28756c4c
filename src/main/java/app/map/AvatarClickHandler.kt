/*
 * Logs the avatar button press to analytics, then hands the clicked image id to the presenter.
 */
package app.map

import analytics.Analytics

class AvatarClickHandler(private val fragment: SearchFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        Analytics.getInstance().logEvent("MAP_BeautyDetails_Avatar_BUTTON_PRESSED")

        fragment.presenter.onAvatarClicked(p1)
    }

}
