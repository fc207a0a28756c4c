/*
 * The presenter contract for registration: it reacts to the admin radio choice, validates and
 * submits the form, and loads the existing profile for prefilling.
 */
package app.register

import app.base.BasePresenter
import app.mvp.view.BaseView
import com.selbenia.feelqueen.ui.activities.register.AccountRole

interface RegisterView<T> : BasePresenter<T> where T : BaseView? {
    fun setAdminRoleChecked(isChecked: Boolean)
    fun submitRegistration(firstName: String?, lastName: String?, email: String?, selectedRole: AccountRole, hasAccess: Boolean, masterInviteCode: String?)
    fun loadProfile()
}
