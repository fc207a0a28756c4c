/*
 * Presenter contract for the panel screen; it adds only loadPanels.
 */
package app.panel

import app.base.BasePresenter
import app.mvp.view.BaseView

interface PanelContract<T : BaseView> : BasePresenter<T> {
    fun loadPanels()
}
