/*
 * Presenter contract for the insufficient-funds dialog: store an event id, then load that event.
 */
package app.insufficientfunds

import app.base.BasePresenter
import app.mvp.view.BaseView

interface InsufficientFundsPresenter<T : BaseView> : BasePresenter<T> {

    fun setEventId(eventId: Int)

    fun loadEvent()
}
