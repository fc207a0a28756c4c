/*
 * Declares the filter screen's presenter contract: SearchFilterFragment forwards clicks and picker
 * results to these methods and calls applyFilters with sort, price bounds, the checkbox state and
 * an online flag that is 1 only when getServiceMode returns ONLINE. clearFilters has a default
 * body that just delegates to onApplyClick.
 */
package ui.search

import app.base.BasePresenter
import app.domain.location.MetroStation
import app.mvp.view.BaseView
import app.payment.PaymentMethod as ServiceMode

import com.selbenia.feelqueen.domain.entity.search_params.SortBy

import java.time.LocalDateTime

interface SearchFilterPresenter<T : BaseView> : BasePresenter<T> {

    fun onCityClick()

    fun onMetroClick()

    fun onClearMetroClick()

    fun onDateTimeClick()

    fun onClearDateTimeClick()

    fun onPaymentMethodsClick()

    fun onViewReady()

    fun onMetroStationPicked(station: MetroStation)

    fun onCitySelected(countryName: String?, name: String?)

    fun onDateTimeSelected(date: LocalDateTime)

    fun onApplyClick()

    fun onPriceRangeChanged(minRate: Int, maxRate: Int)

    fun applyFilters(sortBy: SortBy, minRate: Int, maxRate: Int, toMe: Boolean, isOnline: Int)

    fun selectPaymentMethod(position: Int)

    fun getServiceMode(): ServiceMode


    /** The search screen's clear button: the reset onApplyClick does (station, date and filters). */
    fun clearFilters() = onApplyClick()
}
