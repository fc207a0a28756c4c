/*
 * View contract that adds one callback receiving formatted salon info text.
 */
package salon

import app.mvp.view.BaseView

interface SalonView : BaseView {

    fun showSalonInfo(info : String?)
}
