package app.settings.presenter

import app.mvp.view.BaseView

/**
 * The working-time step of a master's registration.
 */
interface SettingsView : BaseView {
    /** Asked for by the working-time fragment once its data changed. */
    fun loadData()

    /** The registration goes on to the payment step. */
    fun showActiveState()

    /** The registration ends here and the main screen opens. */
    fun showInactiveState()

    fun showWarning(text: String)
    fun showMessage(message: String?)
}
