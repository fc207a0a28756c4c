/*
 * View contract that adds showing a text message to BaseView.
 */
package feature.salon

import app.mvp.view.BaseView

interface SalonView : BaseView {
    fun showMessage(message: String)
}
