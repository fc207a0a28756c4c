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
    fun setAdditionalInfo(aboutMe: String?, isShow: Boolean, moreVisible: Boolean)
    fun setPortfolioTitleVisible(visible: Boolean)
    /**
     * Receives the ids of notifications to cancel, as delivered by CancelNotificationsObserver.
     */
    fun cancelNotifications(list: List<Int>)
    fun showOptionsButton()
    fun showBookingInfo()
    fun showMasterInfo()
    fun showMainContent()
    fun showOptions(list: ArrayList<MenuOption>?)
    fun setCashPaymentChecked(checked: Boolean)
    fun showCloseButton()
    fun refreshSection(index: Int)
    fun setSections(list: ArrayList<*>?)
    fun setErrorVisible(visible: Boolean)
    fun setShowMoreVisible(visible: Boolean)
    fun openChat(chatId: String)
    fun setSeeAllPortfolioVisible(visible: Boolean)
    fun shareProfile(text: String, uri: Uri?)
    fun showBusy()
    fun openEditProfile()
    fun openMap(latitude:Double, longitude:Double)
    fun setPortfolio(list: List<Portfolio>?)
    fun showBottomBar()
    fun openNorriVex(master: Master?)
    fun setOnlineStatus(status: OnlineStatus, lastSeen: Long, name: String?)
    fun alignUserName(centered: Boolean)
    fun showProfileOptions(list: ArrayList<MenuOption>?)
    fun showConfirmation(message: String, action: (() -> Unit)?)
    fun setPaymentTypesVisible(visible: Boolean)
    fun openServices(list: ArrayList<SkillCategory>?, master: Master?, editable: Boolean, selectable: Boolean)
    fun setSubscribed(subscribed: Boolean)
    fun setCardPaymentChecked(checked: Boolean)
    fun showPortfolioGallery(
        gallery: ArrayList<Portfolio>?,
        index: Int,
        mode: Int,
    )

    fun setOnlineStatusVisible(visible: Boolean)
    fun setSubscriptionStatus(subscribed: Boolean, enabled: Boolean)
    fun animateOnlineStatus(from: Float, to: Float, duration: Long)

    fun showInsufficientFunds(amount: Int)

    fun showMaster(
        master: Master,
        isOwnProfile: Boolean,
        isAuthorized: Boolean,
        showInsufficientFundsOnFailedOrder: Boolean,
    )

    fun setPortfolioVisible(visible: Boolean)
    fun openNewEvent()
    fun openEvent(eventId: Int)
    fun openReviews(index: Int)
    fun showWorkingTime(editable: Boolean, time: WorkingTime?, master: Master?, list: ArrayList<*>?)
    fun openAddPhoto(source: Int?)
    fun showUpdateAvatar()
    fun dismissHost()
    fun showAvatarRequirement()
    /**
     * Called by ProfileUpdatedObserver after a successful update, before the subscribed icon is
     * set.
     */
    fun setResultOk()
    fun showNotAuthorized(visible: Boolean)
    fun setAvatar(url: String?, isAvatar: Boolean)
    fun showFullSizeImage(url: String, title: String?)
    fun showShareButton()
    fun callPhone(number: String)
    /**
     * Called by MasterSettingsObserver only after the stored master flag has been cleared.
     */
    fun openAccountSettings()
    fun openServiceDetails(details: ServiceDetails)
    fun openReviewForm()
    fun applyHeaderState(isOpened: Boolean)
    fun scrollToTopDelayed()

    fun showLocked()
    fun notifyProfileShared()
    fun scrollToTop()
    fun openProfileSetup()
    fun openImagePicker()
    fun openPayments()
    fun openSignIn()
    fun openInstagram(link: String)
    fun openConversation(message: app.chat2.ChatMessage?)
    fun openBooking(isNewEventVisible: Boolean, client: app.favourite.FavouriteClient?, master: Master?, list: ArrayList<app.skills.model.Skill>?)
    fun openUserCard(card: app.chat2.ChatCompanion)
    fun showLocation(city: String, country: String?)
    fun showAddLocationPrompt()
    /** Asks a guest to sign in; protected and id say what the guest tried to do. */
    fun showPanelWithDefaults(protected: Boolean, id: Int?)
    fun contactSupport()
    fun switchAppMode()
    fun openAdverts(masterId: Int)

    /**
     * The follow icon shows while the master is not followed (setSubscribed(true) shows it, as the
     * unfollow result sets it); otherwise the unfollow icon.
     */
    fun setFollowVisible(visible: Boolean) = setSubscribed(visible)

    /** The progress shown while the profile is loaded or refreshed. */
    fun showLoading() = showText()

    /** A newly opened master starts from the top with no portfolio shown. */
    fun resetContent() {
        setPortfolio(null)
        scrollToTop()
    }

    /** The progress shown while the profile link is made. */
    fun showCopyProgress() = showText()

    /** The master was followed: the unfollow icon shows. */
    fun showSaved() = setFollowVisible(false)

    /** The follow action shows only while it can be taken. */
    fun setActionsEnabled(enabled: Boolean) = setFollowVisible(enabled)

    /** Shares the profile text with the avatar image, once it is loaded. */
    fun onImageLoaded(text: String, uri: Uri?) = shareProfile(text, uri)

    /** The edit-profile hint, shown until it was seen once. */
    fun showNotAllowed()

    /** The user agreed to create a salon: its registration opens. */
    fun onAccepted()
}
