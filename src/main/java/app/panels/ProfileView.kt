package app.panels

import android.net.Uri
import app.domain.master.Master
import app.menuoptions.MenuOption
import app.model.WorkingTime
import app.mvp.view.BaseView
import app.portfolio.model.Portfolio
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.user.OnlineStatus
import functions.DialogAction
import services.ServiceDetails

/**
 * View side of the master profile screen; presenter and observers reach it through getView(),
 * which may be null.
 */
interface ProfileView : BaseView {
    fun setAboutMeVisibility(text: String, visible: Boolean, expanded: Boolean)
    fun setPortfolioTitleVisible(visible: Boolean)
    /**
     * Receives the ids of notifications to cancel, as delivered by CancelNotificationsObserver.
     */
    fun cancelNotifications(list: List<Int>)
    fun showOptionsButton()
    fun showBookingInfo()
    fun showMasterInfo()
    fun showMainContent()
    fun showOptionsSheet(list: ArrayList<MenuOption>)
    fun setCashChecked(checked: Boolean)
    fun showCloseButton()
    fun selectSection(index: Int)
    fun setSections(list: ArrayList<*>?)
    fun setErrorPanelVisible(visible: Boolean)
    fun setAdditionalInfoButtonVisible(visible: Boolean)
    fun openChat(chatId: String)
    fun setSeeAllPortfolioVisible(visible: Boolean)
    fun shareText(text: String?, uri: Uri?)
    fun setLoadingVisible()
    fun openEditMasterProfile()
    fun openMap(latitude:Double, longitude:Double)
    fun setPortfolio(list: List<Portfolio>?)
    fun showBottomBar()
    fun openPayments(master:Master)
    fun setOnlineStatus(status: OnlineStatus, lastSeen: Long, name: String?)
    fun setNameGravity(centered: Boolean)
    fun showOptionsDialog(list: ArrayList<MenuOption>)
    fun showConfirmDialog(message:String, onPositiveClickAction: DialogAction?)
    fun setPaymentTypesVisible(visible: Boolean)
    fun openServicesList(list: ArrayList<SkillCategory>, master: Master, editable: Boolean, selectable: Boolean)
    fun setSubscribedIcon(subscribed: Boolean)
    fun setCheckboxCardChecked(checked: Boolean)
    fun showPortfolioGallery(
        gallery: ArrayList<Portfolio>,
        index: Int,
        mode: Int,
    )

    fun setOnlineStatusVisible(visible: Boolean)
    fun setSubscriptionStatus(subscribed: Boolean, enabled: Boolean)
    fun animateHeader(from: Float, to: Float, duration: Long)

    fun showInsufficientFunds(amount: Int)

    fun bindMaster(
        master: Master,
        isOwnProfile: Boolean,
        isAuthorized: Boolean,
        showInsufficientFundsOnFailedOrder: Boolean,
    )

    fun setPortfolioVisible(visible: Boolean)
    fun openNewEventByClient()
    fun openEventDetails(eventId: Int)
    fun openRatingSection(index: Int)
    fun openReviewDialog(editable: Boolean, time: WorkingTime, master: Master, list: ArrayList<*>?)
    fun openImagePicker(source: Int?)
    fun showRemoveAvatarSheet()
    fun dismissHost()
    fun showAvatarRequirement()
    /**
     * Called by ProfileUpdatedObserver after a successful update, before the subscribed icon is
     * set.
     */
    fun setResultOk()
    fun showNotAuthorized(visible: Boolean)
    fun loadProfileImage(url: String, isAvatar: Boolean)
    fun showFullSizeImage(url: String, title: String?)
    fun showShareButton()
    fun callPhone(number: String)
    /**
     * Called by MasterSettingsObserver only after the stored master flag has been cleared.
     */
    fun openMasterSettings()
    fun openServiceDetails(details: ServiceDetails)
    fun openReviewForm()
    fun animateContent(isOpened:Boolean)
    fun restoreScroll()
}
