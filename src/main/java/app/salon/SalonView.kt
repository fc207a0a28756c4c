/*
 * Salon screen contract: the presenter pushes one ready-made status string to it.
 */
package app.salon

import app.mvp.view.BaseView

interface SalonView : BaseView {

    fun showStatus(status: String)

}
