/*
 * View that can display a formatted progress message from its presenter.
 */
package app.userprofile

import app.mvp.view.BaseView

interface ProfileView : BaseView {
    fun showProgressMessage(message: String)
}
