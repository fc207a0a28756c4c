/*
 * Contract for the presenter behind WorkingTimeFragment: the fragment calls the three setters in
 * onAttach, then loadWorkingTimes, and forwards adapter item events, picker results and clicks to
 * it.
 */
package app.workingtime

import app.mvp.view.BasePresenter
import ui.model.WorkingTimeItem
import app.mvp.view.BaseView
import app.search2.ResultKind
import java.time.LocalTime

interface WorkingTimePresenter<in T : BaseView> : BasePresenter<T> {

    fun clearState()

    fun onIntervalClicked()

    fun onTimeIntervalSelected(
        type: Int,
        startLocalTime: LocalTime?,
        endLocalTime: LocalTime?,
        itemId: String?
    )

    fun selectWorkingTime(workingTime: WorkingTimeItem)

    fun removeWorkingTime(workingTime: WorkingTimeItem)

    fun loadWorkingTimes()

    fun editWorkingTime(workingTime: WorkingTimeItem)

    fun selectItem(position: Int)

    /**
     * Each setter takes a nullable value because the fragment passes null when it has no
     * arguments.
     */
    fun setServiceProviderType(serviceProviderType: ResultKind?)

    fun setServiceProviderId(serviceProviderId: Int?)

    fun setRegisterFlow(registerFlow: Boolean?)
}
