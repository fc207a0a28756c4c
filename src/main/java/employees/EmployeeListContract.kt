/*
 * Declares the presenter operations for the salon employee list: loading, edit mode, summary,
 * adding, selecting and confirmed removal.
 */
package employees

import app.base.BasePresenter
import app.domain.salon.SalonEmployee
import ui.model.ProductOffer
import app.mvp.view.BaseView

interface EmployeeListContract<T : BaseView> : BasePresenter<T> {
    fun updateEmptyState()
    fun loadEmployees()
    fun updateEmployee(dto: SalonEmployee?)
    fun confirmRemoval(employee: ProductOffer)
    fun onEmployeeSelected(employee: ProductOffer)
    fun setEditMode(edit: Boolean)
    fun updateSummary()
    fun openAddDialog()
}
