/*
 * Declares the calls the profile screen makes on its presenter: loading and reloading the user,
 * menu handling, photo upload, link clicks and resume handling.
 */
package clientprofile

import app.base.BasePresenter
import app.mvp.view.BaseView
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption

interface ProfilePresenterContract<T : BaseView> : BasePresenter<T> {

	fun reloadUser()

	fun updateName(name: String?)

	fun onResume()

	fun onFeedbackClick()

	fun onCloseClick()

	fun setPendingUserId(id: Int)

	fun onMenuOptionSelected(option: FQMenuOption)

	fun uploadPhoto(bytez: ByteArray?)

	fun onProfileLinkClick()

	fun showMenu()

	fun initialize()
}
