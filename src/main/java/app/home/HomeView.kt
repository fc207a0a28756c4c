/*
 * Declares the presenter operations the dashboard screen calls, on top of BasePresenter. These
 * cover count updates, refresh flags, role-dependent navigation for user, salon and event clicks,
 * and tab selection; HomePresenter implements it.
 */
package app.home

import app.base.BasePresenter
import app.domain.event.Event2
import app.domain.master.User
import app.mvp.view.BaseView
import app.domain.salon.SalonSummary

interface HomeView<T : BaseView> : BasePresenter<T> {
    fun setPendingCount(count: Int)

    fun setUnreadCount(count: Int)

    fun loadPendingEvents()

    fun showNewEventNotification(event: Event2)

    fun onViewHidden()

    fun markPendingRefresh()

    fun refreshIfPending()

    fun onAppointmentAction(salon: User?)

    fun toggleSalonMode()

    fun onAppointmentClick(master: User?)

    fun onUserSelected(salon: SalonSummary?)

    fun onUserLongClick(salon: SalonSummary?)

    fun onEventClick(event: Event2)

    fun selectTab(position: Int)
}
