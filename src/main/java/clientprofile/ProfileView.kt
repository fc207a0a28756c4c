/*
 * Declares what the presenter can ask of the profile screen: showing user data, counts, menus and
 * loading states, and opening the editor, feedback, tech support, app mode or post-login screens.
 */
package clientprofile

import app.domain.master.UserAccount
import app.menuoptions.MenuOption
import app.mvp.view.BaseView

interface ProfileView : BaseView {

	fun showUser(user: UserAccount, isSelfProfile: Boolean)

	fun showContactLinks(avatar: String?, bigAvatar: String?)

	fun setProgressVisible(visible: Boolean)

	fun showEmptyState(visible: Boolean)

	fun showLoginPrompt()

	fun showCount(count: Int)

	fun openEditor()

	fun openFeedback(userId: Int)

	fun navigateAfterLogin()

	/**
	 * Receives the action object itself, so when it runs is up to the view.
	 */
	fun enterAsMaster(action: EnterAsMasterAction)

	fun openAppMode()

	fun closePanel()

	fun openTechSupport()

	fun displayMenuItems(items: ArrayList<MenuOption>)

	fun showName(name: String?, isSelfProfile: Boolean)

	fun showSwitching()

	fun createSalon(name: String, action: () -> Unit)

	fun showRefreshing()

	fun hideRefreshing()
}
