/*
 * The view contract driven by the registration presenter: it updates the role label, access flags
 * and prefilled fields, then opens the screen for the registered role.
 */
package app.register

import app.mvp.view.BaseView

interface RegisterScreen : BaseView {
    fun setAccessFlags(isMaster: Boolean, isAdmin: Boolean)
    fun hideProgress()
    fun fillLoginFields(phone: String?, password: String?)
    fun showSalonName(salonName: String?)
    fun refreshLabels()
    fun setRoleLabel(roleText: String?)
    fun openClientScreen()
    fun openMasterSetupScreen()
    fun openSalonAdminScreen()
}
