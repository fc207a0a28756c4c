package app.mvp.view

import popup.PopupInfo

/**
 * These are the shared callbacks every screen exposes so presenters can drive it.
 */
interface BaseView {
    fun showMessage(message: CharSequence)
    fun showText(text: String? = null)
    fun onNavigateBack()
    fun showEmpty()
    fun hideEmpty()
    fun onNotice(popupInfo: PopupInfo)
    fun showRetry()
    fun onShowProgress()
    fun onHideProgress()
    fun showToast(message: String?)
    fun dismiss()
    fun showSuccess(message: CharSequence)
    fun showError(message: CharSequence)
    fun hideDialog()
    fun onHideKeyboard()
    fun showInfo(message: CharSequence)
    /**
     * Every parameter has a default, so callers pass only what they know.
     */
    fun onTabChanged(selected: Boolean = false, position: Int? = null, count: Int? = null)
    fun onFinish()
}

/**
 * Shows the loading dialog before a request, as BasePresenter2.dispatchState() does; onFinish()
 * hides it. Views that declare their own clearError keep theirs.
 */
fun BaseView.clearError() {
    showText(null)
}
