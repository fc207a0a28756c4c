/*
 * Drives a master's profile screen for a presenter that pushes data back through the ProfileView
 * methods. newInstance packs the master id and display flags into arguments. onAttach injects the
 * presenter, attaches this view and passes those flags on, and onViewCreated wires click lambdas,
 * builds the two recyclers and then asks the presenter to load the profile. The setters change
 * text and visibility on the header views and copy visibility into two ConstraintSets, collapsed
 * and expanded, so that swapping header layouts in applyHeaderState keeps the current state.
 * Dialogs opened with this fragment as target call back through the listener interfaces
 * implemented here, and onActivityResult sends activity results to presenter reloads by request
 * code.
 */
package app.panels

import analytics.Analytics
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import actions.ProfileActions
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.MixedItemAdapter as SectionsAdapter
import app.ui.adapter.TypedItemAdapter as PortfolioAdapter
import anim.StatusAnimator
import app.dialogs.AvatarRequirementsDialog
import app.dialogs.UpdateAvatarDialog
import app.ui.base.BaseFragment
import callbacks.ReadyCallback
import app.chat2.ChatMessage
import app.favourite.FavouriteClient as Client
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.user.OnlineStatus
import com.selbenia.feelqueen.ui.activities.master_payments.NorriVexActivity
import com.selbenia.feelqueen.ui.activities.master_profile_edit.EditMasterProfileActivity
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import ui.spacing.RightSpacingDecoration as HorizontalSpaceDecoration
import ui.spacing.TopSpacingDecoration as SpaceDecoration
import app.event2.EventOpenType
import navigation.ActivityFinder
import app.booking.ui.OnlineStatusFormatter
import app.booking.ui.PriceFormatter
import formatting.ReferralProgram
import app.insufficientfunds.RetryInsufficientFundsFragment
import app.imageviewer.ImageViewerDialogFragment as ImageGalleryDialog
import app.country.Country
import home.ProfileShareHost
import hosts.BookingHost
import com.squareup.picasso.Callback as ImageLoadCallback
import images.ImageLoader
import kotlinx.android.synthetic.main.fragment_master_profile.*
import app.domain.master.Master
import app.portfolio.model.PortfolioImage as GalleryImage
import app.portfolio.model.Portfolio as PortfolioItem
import app.menuoptions.MenuOption as Option
import app.menuoptions.MenuOptionsFragment as OptionsBottomSheet
import app.ui.portfolio.PortfolioDialogFragment as PortfolioGalleryDialog
import app.prefs.LoginPrefs as UserPrefsManager
import app.search2.ResultKind
import observer.subscribe
import app.skills.model.Skill as Service
import analytics.Analytics.Companion.logEvent
import text.makeExpandable
import app.ui.dimenPx
import app.ui.runSafely
import app.ui.setOnClickListeners
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Each implemented listener interface is a way back into this fragment: dialogs shown with
 * setTargetFragment(this) or on the child fragment manager call these methods, and most of them
 * simply forward to the presenter.
 */
class MasterProfileFragment : BaseFragment(), ProfileView, UpdateAvatarDialog.UpdateAvatarListener,
    PortfolioGalleryDialog.Listener, AvatarRequirementsDialog.AvatarRequirementsListener,
    OptionsBottomSheet.OptionSelectionListener, RetryInsufficientFundsFragment.RetryListener,
    ProfileActions {

    companion object MasterProfileFragmentFactory {

        const val defaultIndex = 0

        /**
         * Every key written here is read back under the same name: master_id, hide_new_event and
         * from_search_results in onAttach, bg_color and is_add_photo in onViewCreated, and
         * master_id again in openReviewForm.
         */
        @JvmStatic
        fun newInstance(
            master_id: Int,
            hide_new_event: Boolean,
            isSearchResult: Boolean = false,
            bg_color: Int? = null,
            is_add_photo: Boolean = false
        ): MasterProfileFragment {
            val f = MasterProfileFragment()
            val bundle = Bundle()
            bundle.putInt("master_id", master_id)
            bundle.putBoolean("hide_new_event", hide_new_event)
            bundle.putBoolean("from_search_results", isSearchResult)
            bundle.putBoolean("is_add_photo", is_add_photo)
            // The optional colour is stored as a string so that a missing colour is a null entry;
            // onViewCreated parses it with toInt, so a bg_color of 255 travels as "255", and null
            // sets no background.
            bundle.putString("bg_color", bg_color?.toString())
            f.arguments = bundle
            return f
        }
    }

    /**
     * Callable object handed to runSafely by callPhone. It dials directly with ACTION_CALL, which
     * needs the CALL_PHONE permission that callAction checks before it asks the presenter to call.
     */
    class PhoneCallAction(
        val phone: String,
        val fragment: MasterProfileFragment
    ) : () -> Unit {
        override fun invoke() {
            logEvent("event_call_action_count")
            val intent =
                Intent(Intent.ACTION_CALL)
            // A "+" is always prefixed, so the number is expected without one: phone "123" becomes
            // "tel:+123".
            intent.data =
                Uri.parse("tel:+" + phone)
            fragment.startActivity(intent)
        }
    }

    /**
     * ReadyCallback that tells the presenter it may start once the presenter layer reports ready;
     * the idle signal is ignored.
     */
    class PresenterListener(val fragment: MasterProfileFragment) :
        ReadyCallback {

        override fun onPresenterReady() {
            fragment.presenter.onReady()
        }

        override fun onPresenterIdle() {
            return
        }
    }

    /**
     * Filled by component.inject in onAttach; because it is lateinit, any lambda or callback that
     * touches it before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: MasterProfilePresenter<ProfileView>

    @Inject
    lateinit var userPrefsManager: UserPrefsManager
    /**
     * Resolved in onAttach from the activity or, failing that, the parent fragment, and cleared in
     * onDetach; createEventAction reads it to see whether booking is locked.
     */
    private var host: BookingHost? = null
    /**
     * Created in onViewCreated, so setSections and refreshSection do nothing until the view
     * exists.
     */
    var sectionAdapter: SectionsAdapter? = null
    /**
     * Replaced on every setAvatar call with a non-blank URL; its success and error branches settle
     * the placeholder overlay once loading finishes.
     */
    private var imageCallback: ImageLoadCallback? = null
    /**
     * Formatted virtual balance from showMaster, null when the balance is missing or not above
     * zero; shareProfileAction hands it to the balance screen.
     */
    private var pigBalanceText: String? = ""
    /**
     * Makes the constraint-set cloning, animator creation and first notifyReady in onViewCreated
     * run only once per fragment instance, so the sets keep their recorded state across later view
     * recreations.
     */
    private var avatarInitialized = false
    /**
     * Two layouts for containerTopHeader: the collapsed set is cloned from the header as inflated,
     * the expanded one from fragment_master_profile_animated. Setters write visibility into both
     * so that whichever set applyHeaderState applies next shows the same elements.
     */
    private val collapsedConstraints: ConstraintSet = ConstraintSet()
    private val expandedConstraints: ConstraintSet = ConstraintSet()
    /**
     * Created in onViewCreated; until then animateOnlineStatus has nothing to run and returns
     * silently.
     */
    var animator: StatusAnimator? = null
    var portfolioAdapter: PortfolioAdapter? = null


    /**
     * The share sheet opens 80 ms later through a Handler bound to the calling thread's looper,
     * not at once.
     */
    override fun shareProfile(str: String, uri: Uri?) {
        Handler().postDelayed(
            {
                shareText(str, uri)
            }, 80
        )
    }

    /**
     * With a URI the intent becomes an image share and grants read permission so the receiving app
     * can open the content URI; without one it shares plain text. The chooser has no title.
     */
    private fun shareText(text: String, uri: Uri?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = "image/*"
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.type = "text/plain"
        }
        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * The click lambdas below are fields that capture this fragment; each navigation call goes
     * through ActivityFinder.find, and when it returns null the tap does nothing.
     */
    private val openSubscriptionInfo: () -> Unit = {
        ActivityFinder.find(this)?.openSubscription(context)
    }


    private val openPaymentInfo: () -> Unit = {
        ActivityFinder.find(this)?.openInviteInfo(context)
    }

    /**
     * Bound to the pigWithBalance view in onViewCreated: it opens the balance screen with the
     * formatted balance, which is null when showMaster found no positive balance.
     */
    private val shareProfileAction: () -> Unit = {
        val nav = ActivityFinder.find(this)
        if (nav != null) {
            nav.openBalance(context, pigBalanceText)
        }
    }

    private val retryAction: () -> Unit = {
        presenter.loadProfile()
    }

    private val optionsAction: () -> Unit = {
        presenter.buildMenu()
    }

    private val addressAction: () -> Unit = {
        presenter.buildRouteMenu()
    }

    /**
     * A non-zero checkSelfPermission result means the permission is not granted, so the request is
     * made with code 300; only when it is already granted does the presenter start the call.
     */
    private val callAction: () -> Unit = {
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                "android.permission.CALL_PHONE"
            ) != 0
        ) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf("android.permission.CALL_PHONE"),
                300
            )
        } else {
            presenter.callMaster()
        }
    }

    private val sendMessageAction: () -> Unit = {
        presenter.showCalendar()
    }

    private val subscribeAction: () -> Unit = {
        presenter.toggleFollow()
    }

    /**
     * Booking goes ahead when there is no host or the host does not report a lock; a locked host
     * makes the tap do nothing and log nothing.
     */
    private val createEventAction: () -> Unit = {
        val currentHost = host
        if (currentHost == null || !currentHost.isBookingLocked()) {
            Analytics.getInstance().logEvent("PROFILE_Book_BUTTON_PRESSED")
            presenter.createOrder()
        }
    }

    private val instagramAction: () -> Unit = {
        presenter.showSummary()
    }

    private val profileImageAction: () -> Unit = {
        presenter.onProfileImageClick()
    }

    private val authorizeAction: () -> Unit = {
        Analytics.getInstance().logEvent("LOGIN_LoginPlaceholderView_BUTTON_PRESSED")

        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openLogin(context, true)
        }

    }


    /**
     * The presenter starts the share and the hosting activity is told at once; a host that is not
     * a ProfileShareHost is skipped by the safe cast.
     */
    private val sharePortfolioAction: () -> Unit = {
        presenter.shareProfile()
        (activity as? ProfileShareHost)?.onProfileShared()

    }

    private val seeAllPortfolioAction: () -> Unit = {
        onSeeAllPortfolio()
    }

    private val ratingAction: () -> Unit = {
        Analytics.getInstance().logEvent("PROFILE_Rating_BUTTON_PRESSED")
        presenter.openFeedback()
    }

    private val additionalInfoAction: () -> Unit = {
        presenter.showContacts()
    }

    // Loads a drawable, falling back to the application context when the fragment is detached
    private fun loadDrawable(context: Context?, resId: Int): Drawable? {
        // When the fragment is detached the application context stands in, so a drawable can still
        // be resolved; a NotFoundException from the AppCompat loader is retried once through
        // ContextCompat with the same context.
        val ctx = context ?: FQApplication.appContext()
        return try {
            AppCompatResources.getDrawable(ctx, resId)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(ctx, resId)
        }
    }

    override fun showLocked() {
        listener?.setLocked(true)
    }

    override fun setCardPaymentChecked(work_at_client: Boolean) {
        checkboxCard?.isChecked = work_at_client
    }

    /**
     * Request code 162 brings the result back to onActivityResult, where RESULT_OK or result code
     * 10 reloads the portfolio.
     */
    override fun openAddPhoto(master_id: Int?) {

        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openAddPhoto(
                context, ResultKind.USER, master_id, 162,
                this
            )
        }
    }

    override fun showNotAuthorized(is_show: Boolean) {

        containerNotAuthorized?.visibility = if (is_show) VISIBLE else GONE
    }

    override fun setShowMoreVisible(is_more_visible: Boolean) {
        val text = if (is_more_visible) VISIBLE else GONE
        btnShowAdditionalInfo?.visibility = text

    }

    /**
     * The whole list is replaced and redrawn; a null list is passed through to the adapter
     * unchanged.
     */
    override fun setSections(list: ArrayList<*>?) {
        sectionAdapter?.let {
            it.items = list
            it.notifyDataSetChanged()
        }
    }

    override fun onPrimaryClicked() {
        presenter.onDialogConfirmed()
    }

    // The secondary ("don't show again") choice needs nothing from the profile screen.
    override fun onSecondaryClicked() {}

    // The avatar sheet: camera and gallery answer the presenter's pending choice as open (true:
    // showBusy, the camera) and closed (false: showLocked, the gallery); removing uploads no photo.
    override fun onPickFromGallery() {
        presenter.onSheetClosed()
    }

    override fun onTakePhoto() {
        presenter.onSheetOpened()
    }

    override fun onRemovePhoto() {
        presenter.uploadAvatar(null)
    }

    override fun notifyProfileShared() {
        (activity as? ProfileShareHost)?.onProfileShared()
    }

    override fun setPortfolioVisible(is_visible: Boolean) {
        val text = if (is_visible) VISIBLE else GONE
        recyclerPortfolio?.visibility = text
    }


    override fun scrollToTop() {
        scrollView?.smoothScrollTo(0, 0)
    }

    /**
     * This fragment is the dialog's target and implements AvatarRequirementsDialog.AvatarRequirementsListener.
     */
    override fun showAvatarRequirement() {
        // Shown on the parent fragment manager with this fragment as target so the dialog's
        // listener calls land here; if the manager is null because the fragment is detached,
        // nothing is shown.
        val f =
            AvatarRequirementsDialog()
        f.setTargetFragment(this@MasterProfileFragment, 0)
        val fm = getFragmentManager()
        if (fm != null) {
            f.show(fm, "avatar_requirement")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_master_profile
    }

    /**
     * Only the raw bytes go to the presenter and the bitmap is ignored; null bytes reach
     * uploadAvatar just as onRemovePhoto's null does.
     */
    override fun onImageLoaded(bmp: Bitmap?, imageData: ByteArray?) {
        presenter.uploadAvatar(imageData)
    }

    override fun showBusy() {
        listener?.setBusy(true)
    }

    /**
     * The spacer under the portfolio follows the opposite rule to the container. With isShow false
     * and aboutMe "x", the container is GONE, the spacer VISIBLE and the text goes through
     * setAboutMe; with isShow true and a null aboutMe, the spacer is GONE and tvAboutMe is left as
     * it was.
     */
    override fun setAdditionalInfo(aboutMe: String?, isShow: Boolean, more_visible: Boolean) {
        containerAdditionInfo?.visibility = if (isShow) VISIBLE else GONE

        if (!isShow) {

            spaceUnderPortfolio?.visibility = VISIBLE
            setAboutMe(aboutMe, more_visible)
        } else {
            spaceUnderPortfolio?.visibility =
                if (!aboutMe.isNullOrBlank()) VISIBLE else GONE
        }
    }


    /**
     * Opens the same full-screen options sheet as showOptions; the list travels serialized under
     * "option_list", and the chosen entry returns through onOptionSelected.
     */
    override fun showProfileOptions(options: ArrayList<Option>?) {
        val f = OptionsBottomSheet()
        val bundle = Bundle()
        bundle.putSerializable("option_list", options)
        f.arguments = bundle
        f.setFullScreen(true)
        f.setTargetFragment(this@MasterProfileFragment, 0)
        val fm = fragmentManager
        if (fm != null) {
            f.show(fm, "options_bottom_sheet")
        }
    }

    override fun onOptionSelected(option: Option) {
        // Only the option's menuOption value reaches the presenter.
        presenter.onMenuOptionSelected(option.menuOption)
    }

    /**
     * Non-blank text is cut to one line by makeExpandable with an inline " ... more" link in gray
     * that runs additionalInfoAction, so the separate show-more button is hidden. Blank or null
     * text hides tvAboutMe and leaves the button to more_visible. Without a context the label
     * becomes " ... " and the colour 0.
     */
    fun setAboutMe(aboutMe: String?, more_visible: Boolean) {
        tvAboutMe?.text = aboutMe
        tvAboutMe?.visibility =
            if (!aboutMe.isNullOrBlank()) VISIBLE else GONE

        val test =
            if (!aboutMe.isNullOrBlank()) VISIBLE else GONE
        if (test == VISIBLE) {
            val more = context?.getString(R.string.more) ?: ""
            val separator = " ... ".plus(more)
            val separatorColor =
                context?.let { ContextCompat.getColor(it, R.color.gray_a4a4a4) } ?: 0
            makeExpandable(
                context, tvAboutMe, 1, separator, separatorColor,
                aboutMe, additionalInfoAction, true
            )
            setShowMoreVisible(false)

        } else {
            setShowMoreVisible(more_visible)
        }
    }

    /**
     * Visibility goes to the views and into both constraint sets. Applying a ConstraintSet also
     * applies the visibility it holds, so a set left out would undo this on the next header swap.
     */
    override fun setOnlineStatusVisible(is_show: Boolean) {

        tvOnlineStatus?.visibility = if (is_show) VISIBLE else GONE
        imageOnlineStatus?.visibility = if (is_show) VISIBLE else GONE

        collapsedConstraints.setVisibility(
            R.id.tvOnlineStatus,
            if (is_show) VISIBLE else GONE
        )

        collapsedConstraints.setVisibility(
            R.id.imageOnlineStatus,
            if (is_show) VISIBLE else GONE
        )

        expandedConstraints.setVisibility(
            R.id.tvOnlineStatus,
            if (is_show) VISIBLE else GONE
        )

        expandedConstraints.setVisibility(
            R.id.imageOnlineStatus,
            if (!is_show) GONE else VISIBLE
        )

    }

    override fun callPhone(phoneNumber: String) {
        // The call runs through runSafely rather than being started directly.
        runSafely(PhoneCallAction(phoneNumber, this))
    }

    override fun setPaymentTypesVisible(isShow: Boolean) {
        tvPaymentTypesLabel?.visibility = if (isShow) VISIBLE else GONE
        checkboxCash?.visibility = if (isShow) VISIBLE else GONE
        checkboxCard?.visibility =
            if (isShow) VISIBLE else GONE
    }

    override fun openProfileSetup() {

        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openProfileSetup(
                context,
                fromProfile = true
            )
        }
    }

    /**
     * ActivityFinder.find serves only as a check that navigation is available; the activity is
     * then started directly with the master under the "master" extra.
     */
    override fun openNorriVex(master: Master?) {
        if (ActivityFinder.find(this) != null) {
            val ctx = context
            val intent = Intent(ctx, NorriVexActivity::class.java)
            intent.putExtra("master", master)
            ActivityFinder.startActivity(intent, ctx)
        }
    }

    /**
     * The upload-icon foreground is drawn over the avatar only when set_primary is true;
     * showMaster passes is_own_profile, so only the owner sees it.
     */
    fun setProfileImagePlaceholder(set_primary: Boolean) {
        imageProfile?.foreground =
            if (set_primary) loadDrawable(context, R.drawable.ic_upload_image_24) else null
    }


    /**
     * Request code 14094 has no branch in onActivityResult here, so its result goes straight to
     * the superclass.
     */
    override fun openImagePicker() {
        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openImagePicker(
                context,
                14094,
                true
            )
        }
    }

    /**
     * The dialog is told not to offer removal, so only the camera and gallery choices of the
     * listener are reachable from this sheet.
     */
    override fun showUpdateAvatar() {
        val f =
            UpdateAvatarDialog()
        val bundle = Bundle()
        bundle.putBoolean("show_remove_option", false)
        f.arguments = bundle
        f.setTargetFragment(this@MasterProfileFragment, 0)
        val fm = getFragmentManager()
        if (fm != null) {
            f.show(fm, "update_avatar")
        }
    }

    /**
     * A null or blank URL shows the blank profile image at once. Otherwise loading is
     * asynchronous: success removes the upload overlay, and failure clears the presenter's note,
     * shows the blank image and sets the overlay by set_primary. On the own profile, a failed URL
     * ends with the blank image plus the upload icon.
     */
    override fun setAvatar(imageUrl: String?, set_primary: Boolean) {
        if (!imageUrl.isNullOrBlank()) {
            imageCallback = object : ImageLoadCallback {
                override fun onSuccess() {
                    setProfileImagePlaceholder(false)
                }

                override fun onError(ex: Exception?) {
                    presenter.clearNote()
                    imageProfile?.setImageDrawable(
                        loadDrawable(context, R.drawable.ic_blank_profile_90)
                    )
                    setProfileImagePlaceholder(set_primary)

                }

            }
            ImageLoader.load(
                imageProfile, imageUrl,
                callback = imageCallback
            )
        } else {
            imageProfile?.setImageDrawable(loadDrawable(context, R.drawable.ic_blank_profile_90))
            setProfileImagePlaceholder(set_primary)

        }
    }

    override fun openAccountSettings() {

        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openAccountSettings(context, true)
        }
    }

    override fun showShareButton() {
        btnShareProfile?.visibility = VISIBLE
    }

    override fun openEvent(eventId: Int) {
        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openEventDetails(context, EventOpenType.EXISTING_EVENT, eventId.toString())
        }
    }

    override fun openConversation(message: ChatMessage?) {
        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openConversation(context, message)
        }
    }

    override fun openPayments() {
        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openClientPayments(context)
        }
    }

    override fun openReviews(master_id: Int) {
        Analytics.getInstance().logEvent("PROFILE_Rating_SECTION_PRESSED")
        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openReviews(context, master_id, AccountRole.MASTER)
        }
    }

    /**
     * The animator only moves the views. When it ends, the final scale and alpha are written into
     * both constraint sets so a later applyHeaderState keeps them; a cancelled animation writes
     * nothing. With imageScale 0.8 and textAlpha 0, both sets record scaleX and scaleY 0.8 and
     * text alpha 0.
     */
    override fun animateOnlineStatus(
        imageScale: Float,
        textAlpha: Float,
        duration: Long
    ) {
        animator?.animate(
            imageOnlineStatus, imageScale,
            tvOnlineStatus, textAlpha, duration,
            object : Animator.AnimatorListener {

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    collapsedConstraints.getConstraint(R.id.imageOnlineStatus).transform.scaleX =
                        imageScale
                    collapsedConstraints.getConstraint(R.id.imageOnlineStatus).transform.scaleY =
                        imageScale
                    collapsedConstraints.getConstraint(R.id.tvOnlineStatus).propertySet.alpha =
                        textAlpha

                    expandedConstraints.getConstraint(R.id.imageOnlineStatus).transform.scaleX =
                        imageScale
                    expandedConstraints.getConstraint(R.id.imageOnlineStatus).transform.scaleY =
                        imageScale
                    expandedConstraints.getConstraint(R.id.tvOnlineStatus).propertySet.alpha =
                        textAlpha
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
    }

    /**
     * Request code 600 returns to onActivityResult, where RESULT_OK tells the presenter the event
     * was created.
     */
    override fun openBooking(
        is_new_event_visible: Boolean,
        client: Client?,
        selectedMaster: Master?,
        list: ArrayList<Service>?
    ) {

        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openBooking(
                context, ResultKind.USER, is_new_event_visible,
                client, selectedMaster, list, 600, this
            )
        }
    }

    /**
     * Started with request code 200 and this fragment, so onActivityResult reloads data on
     * RESULT_OK or passes the returned image path on result code 11.
     */
    override fun openEditProfile() {
        if (ActivityFinder.find(this) != null) {
            val ctx = context
            val intent = Intent(ctx, EditMasterProfileActivity::class.java)
            ActivityFinder.startActivity(intent, ctx, 200, this)
        }
    }

    override fun setErrorVisible(isShow: Boolean) {

        errorPanel?.visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * Opens a one-image gallery whose thumbnail is imagePath and whose full path may be null, on
     * the child fragment manager and only while the fragment is added.
     */
    override fun showFullSizeImage(imagePath: String, originalImagePath: String?) {
        val gallery = ImageGalleryDialog.newInstance(
            arrayListOf(
                GalleryImage(
                    path = originalImagePath, thumb = imagePath
                )
            ), 0, true
        )

        gallery.setFullScreen(true)
        if (isAdded) {
            val fragmentManager = getChildFragmentManager()

            gallery.show(fragmentManager, "full_size_image")
        }
    }

    /**
     * The dialog goes on the child fragment manager with the event id in its arguments; its button
     * reaches this fragment through onRetryClicked.
     */
    override fun showInsufficientFunds(event_id: Int) {


        val f =
            RetryInsufficientFundsFragment()
        val bundle = Bundle()
        bundle.putInt("event_id", event_id)
        f.arguments = bundle


        val fm = getChildFragmentManager()
        f.show(fm, "insufficient_founds_with_retry")

    }

    override fun openMap(latitude: Double, longitude: Double) {
        // The coordinates become the query of a geo URI centred on 0,0: latitude 25.2 and
        // longitude 55.3 give "geo:0,0?q=25.2,55.3". Without a context nothing starts.
        val uri = Uri.parse("geo:0,0?q=$latitude,$longitude")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        context?.startActivity((intent))
    }

    /**
     * Public hook that forwards a retry straight to the presenter; no caller of it is shown here.
     */
    fun onRetryEvent() {
        presenter.onRetryEvent()
    }

    /**
     * Arguments tell the dialog the starting page, the total count and to show its "show all"
     * entry; with this fragment as target, "see all" returns through onSeeAllPortfolio and closing
     * through onGalleryClosed.
     */
    override fun showPortfolioGallery(
        images: ArrayList<PortfolioItem>?,
        selected_position: Int,
        total_count: Int
    ) {
        val gallery = PortfolioGalleryDialog()
        val bundle = Bundle()
        bundle.putSerializable("portfolios", images)
        bundle.putInt("selected_page", selected_position)
        bundle.putBoolean("is_visible_show_all", true)
        bundle.putInt("total_count", total_count)
        gallery.arguments = bundle
        gallery.setFullScreen(true)
        gallery.setTargetFragment(this@MasterProfileFragment, 0)
        val fm = getFragmentManager()
        if (fm != null) {
            gallery.show(fm, "full_size_portfolio")
        }
    }

    // The dialog's top-up button; its retry is handled inside the dialog.
    override fun onRetryClicked() {
        presenter.onTopUp()
    }

    /**
     * Waits 200 ms and then scrolls smoothly to the top through restoreScroll.
     */
    override fun scrollToTopDelayed() {
        Handler().postDelayed(
            {
                restoreScroll()
            }, 200
        )
    }

    private fun restoreScroll() {
        scrollToTop()
    }


    /**
     * Notifications are cancelled one id at a time through the application context; a detached
     * fragment or an empty list cancels nothing.
     */
    override fun cancelNotifications(ids: List<Int>) {


        val ctx = context
        if (ctx != null) {

            val appContext = ctx.applicationContext
            if (appContext != null) {

                val cncl = NotificationManagerCompat.from(appContext)


                for (nid in ids) {
                    cncl.cancel(nid)
                }
            }
        }

    }

    override fun showOptionsButton() {
        btnOptions?.visibility = VISIBLE
    }

    override fun setCashPaymentChecked(work_at_client: Boolean) {
        checkboxCash?.isChecked = work_at_client
    }

    /**
     * Continue runs the action when one is given; cancel has no callback. Without a context both
     * labels fall back to empty strings.
     */
    override fun showConfirmation(msg: String, action: (() -> Unit)?) {
        showConfirm(
            msg, context?.getString(R.string.generic_continue_action) ?: "",
            {
                action?.invoke()
            }, context?.getString(R.string.generic_cancel_action) ?: "", null
        )
    }

    override fun showMaster(
        master: Master,
        is_own_profile: Boolean,
        hide_new_event: Boolean,
        more_visible: Boolean
    ) {

        tvUserName?.text = master.fullName
        // The upload overlay is requested only for the owner's profile.
        setAvatar(master.avatar, is_own_profile)

        val salon = master.salon
        val master_salon = salon?.title
        // Salon visibility goes to the view and both constraint sets. The label is formatted with
        // a leading space before the title whether or not it is shown.
        tvSalonName?.visibility =
            if (!master_salon.isNullOrBlank()) VISIBLE else GONE
        collapsedConstraints.setVisibility(
            R.id.tvSalonName,
            if (!master_salon.isNullOrBlank()) VISIBLE else GONE
        )
        expandedConstraints.setVisibility(
            R.id.tvSalonName,
            if (!master_salon.isNullOrBlank()) VISIBLE else GONE
        )
        tvSalonName?.text = String.format(
            getString(R.string.master_profile_work_in_label),
            " " + salon?.title
        )


        // The street and house are joined with ", " only when the house is non-blank: street
        // "Main" and house "5" give "Main, 5", a null street with house "5" gives "5", and a blank
        // house leaves the street alone, which may be null.
        val address = master.address
        var addr = address?.street
        if (!address?.house.isNullOrBlank()) {
            addr = listOfNotNull(addr, address?.house).joinToString(", ")
        }

        tvAddress?.text = addr


        // A metro station shows its container in the view and in both sets.
        val metro = master.address?.metroStation
        if (metro != null) {
            containerMetro?.visibility = VISIBLE
            collapsedConstraints.setVisibility(
                R.id.containerMetro,
                VISIBLE
            )
            expandedConstraints.setVisibility(
                R.id.containerMetro,
                VISIBLE
            )

            tvMetro?.text =
                String.format(context?.getString(R.string.metro_label_short) ?: "", metro.name)
            // The line colour is stored without "#", so "FF0000" is parsed as "#FF0000". The let
            // block returns Unit when a line exists, so lineShown is null only when there is no
            // line, and then the line icon is hidden.
            val lineShown = metro.line?.let { metroLine ->
                civMetroLine?.visibility = VISIBLE
                civMetroLine?.setImageDrawable(ColorDrawable(Color.parseColor("#" + metroLine.color)))
            }
            if (lineShown == null) {
                civMetroLine?.visibility = GONE
            }
        } else {
            containerMetro?.visibility = GONE
            collapsedConstraints.setVisibility(
                R.id.containerMetro,
                GONE
            )
            expandedConstraints.setVisibility(
                R.id.containerMetro,
                GONE
            )
        }

        // One or more reviews show the rating, bar and count; zero shows the empty label instead.
        // A null rating is shown as 5.0, so a null rating with 3 reviews displays "5.0" and "(3)".
        val reviewsCount = master.feedbackCount
        tvRate?.visibility = if (reviewsCount > 0) VISIBLE else GONE
        ratingBar?.visibility = if (reviewsCount > 0) VISIBLE else GONE
        tvReviews?.visibility = if (reviewsCount > 0) VISIBLE else GONE
        tvReviewsEmpty?.visibility = if (reviewsCount < 1) VISIBLE else GONE
        tvRate?.text = (master.rating ?: 5.0f).toString()
        tvReviews?.text = "($reviewsCount)"


        setAboutMe(master.profile?.experience, more_visible)


        // A null profile or a workAtClient that is not true counts as false and hides both views
        // and the constraint-set entry.
        val workAtClientVisible =
            if (master.profile?.workAtClient == true) VISIBLE else GONE
        checkboxWorkAtClient?.visibility = workAtClientVisible
        tvWorkAtClient?.visibility = workAtClientVisible

        collapsedConstraints.setVisibility(R.id.tvWorkAtClient, workAtClientVisible)
        expandedConstraints.setVisibility(R.id.tvWorkAtClient, workAtClientVisible)

        // A visitor gets the action buttons; the owner does not.
        containerActionButtons?.visibility = if (is_own_profile) GONE else VISIBLE

        btnCreateEvent?.visibility = if (hide_new_event) GONE else VISIBLE
        val getCurrency = master.currencyId
        // An unknown or null currency id falls back to Country.UAE's currency. The bonus amount
        // comes from the first Bonus with a matching currency id, and is 0.0 when the id is null
        // or nothing matches.
        var currency =
            FQCurrency.fromId(getCurrency)
        if (currency == null) {
            currency = Country.UAE.currency
        }

        val amount = ReferralProgram.Bonus.values()
            .firstOrNull { getCurrency != null && it.currencyId == getCurrency }?.amount ?: 0.0
        getBonus.text = String.format(
            getString(R.string.d_get_referral_bonus),
            PriceFormatter.format(currency.badge, amount)
        )

        // The double negation reduces to "the logged-in user is a master". The bonus label shows
        // only when that holds, a user is logged in (id not -1) and that id equals this master's
        // id.
        getBonus.visibility =
            if (!userPrefsManager.isLoggedInUserMaster().not() && userPrefsManager.getLoggedInUserId() != -1 && master.id == userPrefsManager.getLoggedInUserId()) VISIBLE else GONE

        var pigWithBalanceValue: String? = null
        // Only a balance above zero is formatted; otherwise the stored text stays null, which
        // hides the balance view below.
        if (master.virtualBalance != null && master.virtualBalance!! > 0.0) {
            val currencyStr: String? = PriceFormatter.format(
                (FQCurrency.fromId(master.currencyId) ?: Country.UAE.currency).badge,
                master.virtualBalance ?: 0.0
            )
            pigWithBalanceValue = currencyStr
        }

        pigBalanceText = pigWithBalanceValue

        // Shown under the same three owner conditions as the bonus label, and only when a
        // formatted balance exists; an owner with a balance of 0.0 gets null and the view is GONE.
        pigWithBalance.visibility = if (userPrefsManager.isLoggedInUserMaster().not() || userPrefsManager.getLoggedInUserId() == -1 || master.id != userPrefsManager.getLoggedInUserId() || pigWithBalanceValue == null) GONE else VISIBLE

        pigWithBalance.text = pigWithBalanceValue

    }

    override fun onSeeAllPortfolio() {
        presenter.showMasterInfo()
    }

    override fun openInstagram(link: String) {
        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openUrl(context, link)
        }
    }

    override fun onGalleryClosed() {
        return
    }

    override fun refreshSection(position: Int) {
        // One row is refreshed through the adapter's notifyItemChangedSafe helper, not with
        // notifyItemChanged directly.
        sectionAdapter?.let { BaseListAdapter.notifyItemChangedSafe(it, position) }
    }

    override fun setPortfolioTitleVisible(list_not_empty: Boolean) {
        tvPortfolioTitle?.visibility = if (list_not_empty) VISIBLE else GONE
    }

    override fun openNewEvent() {
        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openEventDetails(
                context,
                EventOpenType.NEW_EVENT_BY_CLIENT
            )
        }
    }

    override fun showCloseButton() {

        btnClose?.visibility = VISIBLE
    }

    override fun setOnlineStatus(onlineStatus: OnlineStatus, diff: Long, check_in_salon: String?) {
        // Only ONLINE gets the online icon; every other status uses the offline one, while the
        // text comes from OnlineStatusFormatter using diff and check_in_salon.
        val statusIcon = if (onlineStatus == OnlineStatus.ONLINE) {
            R.drawable.ic_status_online

        } else {
            R.drawable.ic_staus_offline
        }
        val statusText =
            OnlineStatusFormatter.formatOnlineStatus(context, onlineStatus, diff, check_in_salon)

        imageOnlineStatus?.setImageResource(statusIcon)
        tvOnlineStatus?.text = statusText
    }

    /**
     * False aligns the name to the start at once; true centres it after 240 ms, the same length as
     * the header transition in applyHeaderState.
     */
    override fun alignUserName(master_has_min_presets: Boolean) {
        if (master_has_min_presets == false) {
            tvUserName?.gravity = Gravity.START
        } else {
            Handler().postDelayed({ setNameGravityDelayed() }, 240)
        }

    }

    private fun setNameGravityDelayed() {
        tvUserName?.gravity = Gravity.CENTER_HORIZONTAL
    }

    override fun setSubscribed(isSubscribed: Boolean) {
        btnSubscribe?.setImageDrawable(loadDrawable(context, if (isSubscribed) R.drawable.ic_dashboard_masters_24 else R.drawable.ic_unsubscribe))

    }

    /**
     * Request codes match the calls that started each screen: 162 from openAddPhoto, 172 from
     * openServices, 600 from openBooking and 200 from openEditProfile. Code 162 also accepts
     * result code 10, and code 200 with result code 11 reads "image_path", defaulting to an empty
     * string. Every result, matched or not, then goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            162 -> {
                if (resultCode == Activity.RESULT_OK || resultCode == 10) {
                    presenter.loadPortfolio()
                }
            }
            172 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.loadServices()
                }
            }
            600 -> {
                if (resultCode == Activity.RESULT_OK) {

                    presenter.onEventCreated()

                }
            }
            200 -> {

                if (resultCode == Activity.RESULT_OK) {
                    presenter.reloadData()

                } else if (resultCode == 11) {
                    val imagePath = data?.getStringExtra("image_path") ?: ""

                    presenter.updateNote(imagePath)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come before attachView and setMasterArgs because the presenter is a
        // lateinit filled by this call.
        component?.inject(this)

        presenter.attachView(this)

        arguments?.let {
            // A missing id reaches the presenter as -1, and missing flags as false.
            val master_id = it.getInt("master_id", -1)
            val hide_new_event_button = it.getBoolean("hide_new_event", false)
            val from_search_results = it.getBoolean("from_search_results", false)


            presenter.setMasterArgs(master_id, hide_new_event_button, from_search_results)
        }

        // An activity that is a BookingHost wins over a parent fragment that is one; neither gives
        // null.
        host = if (context is BookingHost) context
        else if (parentFragment is BookingHost) parentFragment as? BookingHost else null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared so the lock check in createEventAction no longer reaches a host this fragment
        // has left.
        host = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        Analytics.getInstance().logEvent("PROFILE_Screen_PAGE_START")

        // Runs on every resume, not just the first, after the page-start event is logged.
        presenter.resumeSync()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Applies the colour packed by newInstance to the main container, the collapsing
        // background and the toolbar scrim; no colour leaves the layout's own.
        val bg_color = arguments?.getString("bg_color")?.toInt()
        if (bg_color != null) {
            mainContainer?.setBackgroundColor(bg_color)
            backgroundCollapsingToolbar?.setBackgroundColor(bg_color)

            toolbarLayout?.setContentScrimColor(bg_color)

        }


        btnClose?.setOnClickListener {
            activity?.onBackPressed()
        }



        setOnClickListeners(
            additionalInfoAction,
            btnShowAdditionalInfo
        )
        // Runs the same presenter call as additionalInfoAction, but through a plain listener
        // instead of setOnClickListeners.
        btnHideAdditionalInfo?.setOnClickListener {
            presenter.showContacts()

        }
        setOnClickListeners(
            retryAction,
            btnRetry
        )
        setOnClickListeners(
            optionsAction,
            btnOptions
        )
        setOnClickListeners(
            callAction,
            btnCall
        )
        setOnClickListeners(
            sendMessageAction,
            btnSendMessage
        )
        setOnClickListeners(
            subscribeAction,
            btnSubscribe
        )

        setOnClickListeners(
            createEventAction,
            btnCreateEvent
        )
        setOnClickListeners(
            profileImageAction,
            imageProfile
        )
        setOnClickListeners(
            authorizeAction,
            btnAuthorize
        )

        setOnClickListeners(
            sharePortfolioAction,
            btnShareProfile
        )
        setOnClickListeners(
            instagramAction,
            btnInstagram
        )
        setOnClickListeners(
            seeAllPortfolioAction,
            btnSeeAllPortfolio
        )
        setOnClickListeners(
            ratingAction,
            containerRating
        )

        setOnClickListeners(
            openPaymentInfo,
            getBonus
        )

        setOnClickListeners(
            shareProfileAction,
            pigWithBalance
        )

        setOnClickListeners(
            addressAction,
            tvAddress
        )
        setOnClickListeners(
            openSubscriptionInfo,
            btnSubscriptionStatus
        )



        // The sections list starts empty until setSections fills it. The adapter's item click
        // stream is throttled so only the first click in each 1000 ms passes, then filtered to
        // TitledItem rows for SectionClickHandler.
        context?.let { ctx ->
            recyclerSections?.layoutManager = LinearLayoutManager(ctx)
            recyclerSections?.setHasFixedSize(true)
            sectionAdapter =
                SectionsAdapter(ctx, ArrayList(), 3)

            recyclerSections?.adapter = sectionAdapter
            recyclerSections?.addItemDecoration(
                SpaceDecoration(
                    ctx.dimenPx(R.dimen.padding_medium_16), 4
                )
            )

            sectionAdapter?.items2?.let {

                val cells = it.throttleFirst(1000, TimeUnit.MILLISECONDS)

                cells.ofType(ui.model.TitledItem::class.java).subscribe(
                    SectionClickHandler(this)
                )
            }
        }


        // Portfolio clicks arrive as boxed Int positions, which is why the filter uses Int's
        // object type; they are throttled the same way before PortfolioPhotoClickHandler receives
        // them.
        context?.let { ctx ->
            recyclerPortfolio?.setHasFixedSize(true)
            portfolioAdapter =
                PortfolioAdapter(ctx, null, 4)
            recyclerPortfolio?.adapter = portfolioAdapter

            val itemDecorator =
                HorizontalSpaceDecoration(
                    ctx.dimenPx(R.dimen.padding_medium_16)
                )
            recyclerPortfolio?.addItemDecoration(itemDecorator)

            portfolioAdapter?.clicks?.let {
                val cells = it.throttleFirst(1000, TimeUnit.MILLISECONDS)

                cells.ofType(Int::class.javaObjectType).subscribe(
                    PortfolioPhotoClickHandler(this)
                )
            }
        }
        // The collapsed set is cloned from the header as first inflated, before any setter changes
        // it. The post defers applying it until the toolbar's queued work has run.
        if (!avatarInitialized) {
            collapsedConstraints.clone(containerTopHeader)
            expandedConstraints.clone(context, R.layout.fragment_master_profile_animated)

            animator =
                StatusAnimator(context, 1)
            toolbar?.post {


                notifyReady()


            }

            avatarInitialized = true


        }
        // A new offset listener is added to the app bar each time the view is created.
        appBarLayout?.addOnOffsetChangedListener(AppBarOffsetListener(this))

        val bundle = arguments
        // Opening with is_add_photo goes straight to the add-photo screen for the same master id,
        // -1 when none was given.
        if (bundle != null && bundle.getBoolean("is_add_photo", false)) {
            openAddPhoto(bundle.getInt("master_id", -1))
        }
        // The call button always starts hidden; nothing in this fragment shows it again.
        btnCall.visibility = GONE
        // Loading starts last, so the adapters, listeners and constraint sets already exist when
        // the presenter begins pushing data.
        presenter.loadProfile()
    }

    private fun notifyReady() {
        // Applying the collapsed set puts the header into its collapsed layout along with any
        // visibility the setters recorded before this ran.
        collapsedConstraints.applyTo(containerTopHeader)
    }

    /**
     * A 240 ms ChangeBounds transition is armed on the main content before the chosen set is
     * applied, so the header change animates; hide selects the collapsed set and otherwise the
     * expanded one.
     */
    override fun applyHeaderState(hide: Boolean) {
        val set =
            ChangeBounds()
        set.duration = 240L
        set.interpolator = AccelerateDecelerateInterpolator()

        TransitionManager.beginDelayedTransition(
            containerMainContent,
            set
        )
        (if (hide) collapsedConstraints else expandedConstraints).applyTo(containerTopHeader)
    }

    override fun setPortfolio(list: List<PortfolioItem>?) {
        portfolioAdapter?.let {
            it.items = list
            it.notifyDataSetChanged()
        }
    }


    /**
     * Request code 172 brings RESULT_OK back to onActivityResult, which reloads the services. With
     * no master the currency id passed is -1.
     */
    override fun openServices(
        ordered_services: ArrayList<app.skills.model.SkillCategory>?,
        master: Master?,
        is_event_edit: Boolean,
        edit_authorized: Boolean
    ) {
        Analytics.getInstance().logEvent("PROFILE_Services_SECTION_PRESSED")
        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            val ctx = context
            nav2.openServices(
                ctx,
                ResultKind.USER, ordered_services, is_event_edit, master,
                readOnly = false, editAuthorized = edit_authorized,
                currencyId = master?.currencyId ?: -1, requestCode = 172,
                fragment = this
            )
        }
    }

    override fun showMainContent() {

        containerMainContent?.visibility = View.VISIBLE
    }

    override fun showOptions(options: ArrayList<Option>?) {
        val f = OptionsBottomSheet()
        val bundle = Bundle()
        bundle.putSerializable("option_list", options)
        f.arguments = bundle
        f.setFullScreen(true)
        f.setTargetFragment(this@MasterProfileFragment, 0)
        val fm = fragmentManager
        if (fm != null) {
            f.show(fm, "options_bottom_sheet")
        }
    }

    override fun openSignIn() {
        val nav2 = ActivityFinder.find(this)
        if (nav2 != null) {
            nav2.openSignIn(
                context,
                fromProfile = true
            )
        }
    }

    override fun setSeeAllPortfolioVisible(list_not_empty: Boolean) {
        btnSeeAllPortfolio?.visibility = if (list_not_empty) VISIBLE else GONE
    }

    /**
     * Pro shows a purple, non-clickable badge; basic shows a mint badge that stays clickable so
     * openSubscriptionInfo can run. When activated is false the button is left exactly as it was.
     */
    override fun setSubscriptionStatus(activated: Boolean, pro: Boolean) {
        if (activated) {
            btnSubscriptionStatus.visibility = VISIBLE

            if (pro) {
                btnSubscriptionStatus.backgroundTintList =
                    ColorStateList.valueOf(context?.let { ContextCompat.getColor(it, R.color.purple_8138ED) } ?: 0)
                btnSubscriptionStatus.text =
                    context?.getString(R.string.d_paywall_status_pro) ?: ""
                btnSubscriptionStatus.isClickable = false
            } else {
                btnSubscriptionStatus.backgroundTintList =
                    ColorStateList.valueOf(context?.let { ContextCompat.getColor(it, R.color.mint_61C9BE) } ?: 0)
                btnSubscriptionStatus.text =
                    context?.getString(R.string.d_paywall_status_basic) ?: ""
                btnSubscriptionStatus.isClickable = true
            }
        }
    }

    override fun setResultOk() {

        // Marks the hosting activity's result as OK; it reaches whoever started that activity only
        // when the activity finishes.
        activity?.setResult(Activity.RESULT_OK)
    }

    override fun onDialogDismissed() {
        presenter.onDialogCancelled()
    }

    override fun switchAppMode() {
        ActivityFinder.find(this)?.openVelleNor(context, true)
    }

    // A guest is asked to sign in, whatever they tried to do.
    override fun showPanelWithDefaults(protected: Boolean, id: Int?) {
        ActivityFinder.find(this)?.openLogin(context, false)
    }

    override fun openUserCard(card: app.chat2.ChatCompanion) {
        ActivityFinder.find(this)?.openChatMessages(context, companion = card)
    }

    override fun showWorkingTime(editable: Boolean, time: app.model.WorkingTime?, master: Master?, list: ArrayList<*>?) {
        ActivityFinder.find(this)?.openWorkingTime(context, ResultKind.USER, editable, time, master, list)
    }

    override fun openAdverts(masterId: Int) {
        ActivityFinder.find(this)?.openAdverts(context, masterId)
    }

    override fun showBookingInfo() {
        btnCreateEvent?.visibility = VISIBLE
    }

    override fun showMasterInfo() {
        containerAdditionInfo?.visibility = VISIBLE
    }

    override fun showBottomBar() {
        containerActionButtons?.visibility = VISIBLE
    }

    override fun openChat(chatId: String) {
        // A chat id that is not a number is passed on as null.
        ActivityFinder.find(this)?.openChatMessages(context, chatId = chatId.toIntOrNull())
    }

    /** The reviews of this master, where a review is written. */
    override fun openReviewForm() {
        // The id comes from the fragment arguments; with no arguments or no id the reviews open
        // for -1.
        openReviews(arguments?.getInt("master_id", -1) ?: -1)
    }

    // ServiceDetails carries no member that any caller reads, so there is nothing to open here.
    override fun openServiceDetails(details: services.ServiceDetails) {}

    override fun dismissHost() {
        activity?.finish()
    }

    override fun showLocation(city: String, country: String?) {
        // A null country leaves the city alone: "Dubai" and "UAE" give "Dubai, UAE", and "Dubai"
        // with null gives "Dubai".
        tvAddress?.text = listOfNotNull(city, country).joinToString(", ")
    }

    /** The own profile has no city yet: it is set in the profile editor. */
    override fun showAddLocationPrompt() {
        openEditProfile()
    }

    override fun contactSupport() {
        ActivityFinder.find(this)?.openContacts(context, shouldShowMasterContacts = true)
    }

    /** The edit-profile hint, shown once: the presenter notes it as seen. */
    override fun showNotAllowed() {
        showInfo(getString(R.string.edit_profile))
        presenter.enableNotifications()
    }

    override fun onAccepted() {
        ActivityFinder.find(this)?.openRegisterSalon(context)
    }

    /** The screen hosting the profile, when it keeps a navigation state that the back button resets. */
    val stateful: app.base2.Stateful? get() = activity as? app.base2.Stateful
}
