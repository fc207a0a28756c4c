/*
 * Declares the display operations that a presenter for a MasterView type must also provide on top
 * of BasePresenter.
 */
package app.salon.master

import app.base.BasePresenter
import app.skills.model.SkillCategory

interface SalonEmployeeView<T : MasterView> : BasePresenter<T> {
    fun showProgress()

    fun hideProgress()

    /**
     * isPhoneVerified and phone may be null, while the names and the two flags are always
     * required.
     */
    fun showEmployeeDetails(isPhoneVerified: Boolean?, phone: String?, firstName: String, lastName: String, isMaster: Boolean, active: Boolean)

    fun showSchedules(result: ArrayList<SkillCategory>?)

    fun showCounts(categoriesCount: Int, schedulesCount: Int)

    /**
     * isCreated and message are nullable, so implementations must handle a result that carries
     * neither.
     */
    fun showSaveResult(isSuccess: Boolean, isCreated: Boolean?, message: String?)

}
