/*
 * View contract for the repo screen: it displays a text message.
 */
package app.repos

import app.mvp.view.BaseView

interface RepoView : BaseView {
    fun showMessage(message: String)
}
