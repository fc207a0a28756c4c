/*
 * Declares what the employee list screen does for its presenter: it shows the list, the loading
 * state and the summaries, and it receives the removal action to run from the confirmation prompt.
 */
package employees

import android.text.SpannableStringBuilder
import ui.model.ProductOffer
import app.mvp.view.BaseView

interface EmployeeListView: BaseView {
    fun showFormattedSummary(summary: String)

    fun setLoading(loading: Boolean)
    fun setAddButtonEnabled(enabled: Boolean)
    fun hideLoading()
    fun setEditable(editable: Boolean)  // editMode
    fun showEmployees(employees: ArrayList<ProductOffer>)
    fun showConfirmedCount(confirmedCount: Int, recentlyUpdated: Boolean)
    fun showEmployeeList()
    fun showConfirmRemoval(message: SpannableStringBuilder, removeAction: () -> Unit)
    fun refreshList()
    /**
     * A null employeeId is passed when a new employee is being added.
     */
    fun openEmployeeDialog(salonId: Int, employeeId: Int?)
    fun hideEditActions()
}
