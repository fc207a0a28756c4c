/*
 * Presenter contract for the salon screen: one call that loads salon status.
 */
package app.salon

import app.base.BasePresenter

interface SalonPresenter<T : SalonView> : BasePresenter<T> {

    fun loadSalonStatus()

}
