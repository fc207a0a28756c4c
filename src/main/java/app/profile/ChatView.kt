/*
 * Declares the calls a presenter can make on the chat and profile screen, on top of BaseView. The
 * observers in this package use it as follows: updateStatus after the first-join result, and
 * hideProgress with setSwipeEnabled when the start request completes. Several names are overloaded
 * by parameter list, so the argument types decide which version a call reaches. Defaults on
 * showTitle and showPanel let callers leave out the underline flag and the salon id.
 */
package app.profile

import android.net.Uri
import app.domain.salon.SalonDetails
import app.model.WorkingTime
import app.mvp.view.BaseView
import app.chat2.ChatCompanion
import app.menuoptions.MenuOption
import app.portfolio.model.Portfolio
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.user.OnlineStatus

interface ChatView: BaseView {

    fun scrollToEnd()
    fun clearInput()
    fun setSending(show: Boolean)
    fun showDialog()

    fun showNothing()
    fun showItems(items: ArrayList<MenuOption>)
    fun setMuted(muted: Boolean)
    fun setChecked(checked: Boolean)
    fun setProgressVisible(show: Boolean)
    fun setPinned(pinned: Boolean)

    /**
     * The star-projected list accepts any element type, but an implementation can only read the
     * items as Any?.
     */
    fun showList(items: ArrayList<*>)
    fun showAll(aIds: ArrayList<MenuOption>)
    fun showConversation(conversation: SalonDetails, bShowMutePanel: Boolean, bInBlackList: Boolean, bShowSalonCharge: Boolean)

    /**
     * bUnderlined defaults to false. The three-argument showTitle further down is a separate
     * overload that accepts a nullable text.
     */
    fun showTitle(title: String, bUnderlined: Boolean = false)
    /**
     * This version takes a number. The no-argument showCount further down is a different call.
     */
    fun showCount(count: Int)
    fun setSwipeEnabled(enabled: Boolean)
    fun reset()
    fun showImage(url: String, preview: Uri?)

    fun finishView()
    /**
     * list may be null, so an implementation has to handle a missing category list.
     */
    fun showMembers(onlineCount: Int, conversation: SalonDetails, list: ArrayList<SkillCategory>?)
    fun showName(name1: String)
    fun setPosition(pos: Int)
    fun animateTo(finalX: Float, finalY: Float, duration: Long)
    fun setOnline(b: Boolean)
    fun showPair(packagePrompt: String, packageTitle: String?)
    fun setNotSeen(notSeen: Boolean)
    fun setEnabled(enabled: Boolean)
    fun showOnlineStatus(status: OnlineStatus, lastSeen: Long, defaultLabel: String?)
    fun showProgress()
    fun setRefreshing(b: Boolean)
    fun setLocation(latitude: Double, longitude: Double)
    /**
     * ChatPresenterFirstJoin calls this with bSetPosition false and the WorkingTime from its
     * result.
     */
    fun updateStatus( bSetPosition: Boolean, workingTime: WorkingTime )

    fun reload()
    fun hideSnackbar()
    fun hideKeyboard()
    fun hideBanner()
    /**
     * ChatPresenterStart calls this right before setSwipeEnabled(true) when its request completes.
     */
    fun hideProgress()
    fun setColor(id: Int)
    fun setVisible(bVisible: Boolean)
    fun showSnackbar()
    fun showGrid(items: ArrayList<Portfolio>, pos: Int, count: Int)
    fun showPortfolio(items: List<Portfolio>)
    /**
     * Takes a nullable Int, so callers can pass null as well as a count.
     */
    fun setBadge(b: Int?)
    fun showFeed(items: ArrayList<SkillCategory>, conversation: SalonDetails, bNotify: Boolean)
    fun showAction(itemPosition: Int, companion: ChatCompanion)
    fun showBanner(message: String?)
    fun showSearch()
    fun showMessage(message: String?, b: Boolean, b2: Boolean)
    fun setCount(count: Int)
    /**
     * Shares its name with showProfile(Boolean) further down. A SalonDetails argument selects this
     * version.
     */
    fun showProfile(profile: SalonDetails)
    fun setLoading(loading: Boolean)
    fun setActive(active: Boolean)

    /** Salon profile: the header's layout when the app bar expands (true) or collapses. */
    fun setCentered(centered: Boolean)
    fun setAligned(aligned: Boolean)
    fun showAvatar(url: String?, isOwnProfile: Boolean)
    /** Opens the editor of the salon with this id. */
    fun setId(salonId: Int)
    fun contactSupport()
    fun showAppModeDialog()
    /** Shows the avatar requirements before the avatar is chosen. */
    fun showCount()
    fun showTitle(text: String?, expanded: Boolean, moreVisible: Boolean)
    fun setTyping(typing: Boolean)
    fun showNewOrder()
    fun setHighlight(salon: SalonDetails)
    fun showAdverts(isOwnProfile: Boolean, adverts: List<*>?)
    fun openWorkingTime()
    fun setUserActive(active: Boolean)
    /** Asks a guest to sign in; showLimit and salonId say what the guest tried to do. */
    fun showPanel(showLimit: Boolean, salonId: Int? = null)
    /**
     * All three arguments but isOwnProfile may be null, including the salon itself.
     */
    fun showServices(categories: ArrayList<SkillCategory>?, salon: SalonDetails?, isOwnProfile: Boolean)
    fun showUsers(portfolio: List<Portfolio>?)
    fun showEnabled(visible: Boolean)
    fun showAdd(hasItems: Boolean)
    /**
     * The Boolean argument selects this visibility form instead of showProfile(SalonDetails).
     */
    fun showProfile(visible: Boolean)
}
