/*
 * Passes a tapped offer to the activity presenter's onEmployeeSelected, which opens the employee
 * dialog for that id.
 */
package employees

import com.selbenia.feelqueen.ui.activities.salon_employees.SalonEmployeesActivity
import ui.model.ProductOffer

class EmployeeConfirmHandler(val activity: SalonEmployeesActivity) :
    Function1<ProductOffer, Unit> {

    override fun invoke(employee: ProductOffer) {
        activity.presenter.onEmployeeSelected(employee)
    }
}
