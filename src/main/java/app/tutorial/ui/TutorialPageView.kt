package app.tutorial.ui

import app.mvp.view.BaseView

/**
 * The first-launch tutorial: pages with dots, the four buttons, and the location or city choice
 * that ends it.
 */
interface TutorialPageView : BaseView {
    fun setStartVisible(enabled: Boolean)
    fun setNextVisible(visible: Boolean)
    fun setSkipVisible(visible: Boolean)
    fun setPrevVisible(visible: Boolean)

    /** Draws the dot at [position] as not selected. */
    fun setCurrentPage(position: Int)

    /** Draws the dot at [position] as selected. */
    fun showPage(position: Int)

    fun navigateToMain()
    fun showLocationError()
    fun showInvalidInput()
    fun onCredentialsSaved()
}
