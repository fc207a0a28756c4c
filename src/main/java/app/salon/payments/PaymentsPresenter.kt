/*
 * Presenter contract for the salon payments screen: country-based visibility and labels, loading
 * legal or connection info, and starting payment connection.
 */
package app.salon.payments

import androidx.annotation.StringRes
import app.mvp.view.BaseView
import app.mvp.view.BasePresenter

interface PaymentsPresenter<T : BaseView> : BasePresenter<T> {

    fun setSalonCountry(country: String?)

    fun loadLegalInfo()

    fun startPaymentConnect()

    fun isBelarus(salonCountry: String?): Boolean

    @StringRes
    fun getPartnersNameRes(salonCountry: String?): Int

}
