package app.settings.presenter

import app.base.BasePresenter
import app.mvp.view.BaseView

interface SettingsPresenter<T : BaseView> : BasePresenter<T> {

    /** Shows the step counter. */
    fun loadState()

    /** Moves on from the working-time step. */
    fun onToggleClicked()
}
