/*
 * Passes an offer to the activity presenter's confirmRemoval, which prompts the user before that
 * employee is removed.
 */
package employees

import com.selbenia.feelqueen.ui.activities.salon_employees.SalonEmployeesActivity
import ui.model.ProductOffer

class EmployeeEditHandler(val activity:
SalonEmployeesActivity) : (ProductOffer) -> Unit {

    override fun invoke(employee: ProductOffer) {
        activity.
            presenter.confirmRemoval(employee)
    }
}
