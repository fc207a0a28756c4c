/*
 * Presenter contract that adds a single request to load salon information.
 */
package salon

import app.base.BasePresenter
import app.mvp.view.BaseView

interface SalonPresenter<T : BaseView> : BasePresenter<T> {

    fun loadSalon()
}
