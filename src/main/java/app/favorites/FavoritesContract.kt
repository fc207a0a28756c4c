package app.favorites

import app.base.BasePresenter
import app.domain.master.User
import app.mvp.view.BaseView
import app.ui.dialog.ViewState

/**
 * Presenter contract for the favorites screen, with separate empty, progress, list and error
 * states.
 */
interface FavoritesContract<T : BaseView> : BasePresenter<T> {
    fun showEmpty()
    fun showProgress()
    fun showSkillsList()
    fun showError(state: ViewState?)

    fun setButtonsState(showAny: Boolean, showList: Boolean)
    fun showPhoneConfirm(caption: String?, phone: String?, exists: Boolean?)
    fun showPhoneDialog(title: String?, text: String?, item: String?)

    fun onItemClick(user: User)
    fun onItemLongClick(user: User)

    /** The header action: opens or closes the add-by-phone panel, as the count tap does. */
    fun onActionClicked() = showProgress()
}
