/*
 * Presenter contract adding one salon-loading call for a SalonView.
 */
package feature.salon

import app.base.BasePresenter

interface SalonPresenter<T : SalonView> : BasePresenter<T> {
    fun loadSalons()
}
