package app.mainscreen

/**
 * A bottom-navigation tab's screen. BottomNavListener calls [onTabReselected] when the tab that is
 * already shown is tapped again; none of the screens reacts to it, so by default nothing happens.
 */
interface RefreshableFragment {
    fun onTabReselected() {}
}
