/*
 * Presenter for the profile screen with a single data-loading entry point.
 */
package app.userprofile

import app.base.BasePresenter
import app.mvp.view.BaseView

interface ProfilePresenter<T : BaseView> : BasePresenter<T> {
    fun loadData()
}
