/*
 * Shows a salon profile on the master profile layout and fills its views from the ChatView calls
 * that ProfilePresenter makes. onAttach injects and attaches the presenter, then passes it the
 * arguments that newInstance stored. onViewCreated wires every button to a presenter call and
 * builds the section and portfolio adapters. onResume calls processAll each time the screen comes
 * back. Every view is reached with ?., so a call that arrives while the view is gone does nothing.
 * Dialogs and sheets target this fragment, so their answers come back through the listener methods
 * here, which forward them to the presenter.
 */
package app.profile

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.LinearLayoutManager
import app.base2.Stateful
import app.booking.ui.OnlineStatusFormatter
import app.chat2.ChatCompanion
import app.dialogs.AvatarRequirementsDialog
import app.dialogs.UpdateAvatarDialog
import app.domain.salon.SalonDetails
import app.event2.EventOpenType
import app.imageviewer.ImageViewerDialogFragment
import app.menuoptions.MenuOption
import app.menuoptions.MenuOptionsFragment
import app.model.WorkingTime
import app.portfolio.model.Portfolio
import app.search2.ResultKind
import app.skills.model.SkillCategory
import app.ui.adapter.MixedItemAdapter
import app.ui.adapter.TypedItemAdapter
import app.ui.base.BaseFragment
import app.ui.setOnClickListeners
import app.ui.showSafely
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.user.OnlineStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import images.ImageLoader
import kotlinx.android.synthetic.main.fragment_master_profile.*
import navigation.ActivityFinder
import navigation.Navigator
import ui.model.TitledItem
import javax.inject.Inject

/**
 * The salon profile: the logged-in salon's own profile (salonId -1, opened from the bottom bar)
 * or another salon's, opened from search, a chat or a link. It shows what ProfilePresenter loads,
 * on the same profile layout as the master profile, and hands every tap to the presenter.
 */
class SalonProfileFragment : BaseFragment(), ChatView,
    MenuOptionsFragment.OptionSelectionListener, AvatarRequirementsDialog.AvatarRequirementsListener,
    UpdateAvatarDialog.UpdateAvatarListener {

    /**
     * This companion builds the fragment and holds the two request codes that showServices uses.
     */
    companion object SalonProfileFragmentFactory {

        /**
         * JvmOverloads gives Java callers versions without the trailing default arguments. The
         * background colour is stored as a string, or as null when it is not given, because a
         * Bundle has no nullable int. For example, bgColor -1 is stored as "-1".
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            salonId: Int,
            hideNewEventButton: Boolean,
            fromSearchResults: Boolean = false,
            bgColor: Int? = null,
            isAddPhoto: Boolean = false
        ): SalonProfileFragment {
            val fragment = SalonProfileFragment()
            fragment.arguments = Bundle().apply {
                putInt("salon_id", salonId)
                putBoolean("hide_new_event", hideNewEventButton)
                putBoolean("from_search_results", fromSearchResults)
                putBoolean("is_add_photo", isAddPhoto)
                putString("bg_color", bgColor?.toString())
            }
            return fragment
        }

        /**
         * These codes are passed to openEditSkills and openSelectSkills, so each skill screen is
         * opened under its own code.
         */
        private const val REQUEST_EDIT_SKILLS = 172
        private const val REQUEST_SELECT_SKILLS = 173
    }

    /**
     * This is set by component.inject in onAttach. Reading it before then throws.
     */
    @Inject
    lateinit var presenter: ProfilePresenter<ChatView>

    /** The host activity, when it keeps a state the back button resets. */
    var stateful: Stateful? = null

    /**
     * Both adapters are created in onViewCreated, and only when a context is present. Until then
     * the list calls leave them null and have no effect.
     */
    private var sectionAdapter: MixedItemAdapter? = null
    private var portfolioAdapter: TypedItemAdapter? = null

    /**
     * Every synthetic view used below comes from the master profile layout.
     */
    override fun getLayoutId(): Int = R.layout.fragment_master_profile

    /** The presenter under its screen contract, for the listeners that forward to it. */
    fun salonView(): SalonView<ChatView> = presenter

    /**
     * The arguments reach the presenter before any view exists, so it already has them when
     * onResume calls processAll. A missing salon_id falls back to -1, which is the own profile.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection comes first: presenter is lateinit.
        component?.inject(this)
        presenter.attachView(this)
        arguments?.let {
            presenter.setDayState(
                it.getInt("salon_id", -1),
                it.getBoolean("hide_new_event", false),
                it.getBoolean("from_search_results", false)
            )
        }
        // This stays null when the host activity is not Stateful.
        stateful = context as? Stateful
    }

    /**
     * The view is detached first, so the presenter stops holding this fragment before the fragment
     * leaves the activity.
     */
    override fun onDetach() {
        presenter.detachView()
        stateful = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        presenter.processAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // newInstance only ever stores Int.toString() or null here, so toInt gets a number. One
        // colour fills the container, the toolbar background and the collapsed scrim, so the
        // header looks like a single surface.
        arguments?.getString("bg_color")?.toInt()?.let { color ->
            mainContainer?.setBackgroundColor(color)
            backgroundCollapsingToolbar?.setBackgroundColor(color)
            toolbarLayout?.setContentScrimColor(color)
        }
        // Closing goes through the activity's back handling, so a Stateful host can reset its
        // state as it would on a back press.
        btnClose?.setOnClickListener { activity?.onBackPressed() }
        setOnClickListeners({ presenter.showProgress() }, btnOptions)
        setOnClickListeners({ presenter.showLoadingState() }, tvAddress)
        setOnClickListeners({ presenter.showSnackbar() }, btnSendMessage)
        setOnClickListeners({ presenter.showLinks() }, btnSubscribe)
        setOnClickListeners({ presenter.showMap() }, btnCreateEvent)
        setOnClickListeners({ presenter.hideEmptyState() }, btnShareProfile)
        setOnClickListeners({ presenter.showWorkingTime() }, btnShowAdditionalInfo)
        setOnClickListeners({ presenter.hideLinks() }, btnHideAdditionalInfo)
        setOnClickListeners({ presenter.hideWorkingTime() }, containerRating)
        setOnClickListeners({ presenter.showKeyboard() }, btnInstagram)
        setOnClickListeners({ presenter.showGallery() }, btnRetry)
        // The avatar sheet opens only when presenter.isMasterProfile is true at the moment of the
        // tap.
        setOnClickListeners({ if (presenter.isMasterProfile) showUpdateAvatar() }, imageProfile)
        setOnClickListeners({ presenter.selectPosition(0) }, btnSeeAllPortfolio)
        // This is the guest panel's button: it asks the navigator host to open the login screen.
        setOnClickListeners({ ActivityFinder.find(this)?.openLogin(context, false) }, btnAuthorize)
        // The call button is hidden on every salon profile, and nothing in this fragment shows it
        // again.
        btnCall?.visibility = GONE

        context?.let { ctx ->
            recyclerSections?.layoutManager = LinearLayoutManager(ctx)
            // Both adapters start empty. showList fills the sections and showUsers fills the
            // portfolio.
            sectionAdapter = MixedItemAdapter(ctx, ArrayList(), 3)
            recyclerSections?.adapter = sectionAdapter
            // Only TitledItem rows react to a tap. Taps on any other item are dropped.
            sectionAdapter?.items2?.subscribe { item ->
                (item as? TitledItem)?.let(SectionSelectListener(this))
            }
            portfolioAdapter = TypedItemAdapter(ctx, ArrayList(), 4)
            recyclerPortfolio?.adapter = portfolioAdapter
            portfolioAdapter?.clicks?.subscribe { item ->
                val position = portfolioAdapter?.items?.indexOf(item) ?: -1
                if (position >= 0) PositionSelectListener(this).invoke(position)
            }
        }
        // The listener gets this fragment, so it can change the header views while the app bar
        // scrolls.
        appBarLayout?.addOnOffsetChangedListener(AppBarOffsetListener(this))
        // This runs after all listeners and adapters are in place, so anything the presenter shows
        // through them lands on views that are ready.
        presenter.hideDialog()
    }

    override fun onOptionSelected(fqMenuOption: MenuOption) {
        presenter.showOptionsMenu(fqMenuOption.menuOption)
    }

    override fun onPrimaryClicked() {
        presenter.showContent()
    }

    override fun onSecondaryClicked() {
        presenter.hideContent()
    }

    /**
     * Targeting this fragment routes the sheet's choices back to onPickFromGallery, onTakePhoto,
     * onRemovePhoto and onImageLoaded.
     */
    private fun showUpdateAvatar() {
        val dialog = UpdateAvatarDialog.newInstance(false)
        dialog.setTargetFragment(this, 0)
        fragmentManager?.let { dialog.showSafely(it, "update_avatar") }
    }

    // The avatar sheet: gallery and camera record the presenter's pending answer; removing
    // uploads no photo.
    override fun onPickFromGallery() {
        presenter.refreshSalon()
    }

    override fun onTakePhoto() {
        presenter.chooseOtherAvatarSource()
    }

    override fun onRemovePhoto() {
        presenter.showPhoto(null)
    }

    /**
     * Only the encoded bytes reach the presenter. They are null when the dialog gives none, which
     * the presenter then treats like onRemovePhoto.
     */
    override fun onImageLoaded(bitmap: Bitmap?, imgPath: ByteArray?) {
        presenter.showPhoto(imgPath)
    }

    /**
     * The options travel in the arguments as a Serializable list under option_list. The chosen one
     * returns through onOptionSelected.
     */
    private fun showOptionsSheet(options: ArrayList<MenuOption>) {
        val sheet = MenuOptionsFragment()
        sheet.arguments = Bundle().apply { putSerializable("option_list", options) }
        sheet.setTargetFragment(this, 0)
        fragmentManager?.let { sheet.showSafely(it, "options_bottom_sheet") }
    }

    /**
     * Hidden views use GONE rather than INVISIBLE, so they take no space in the layout.
     */
    private fun visibleIf(visible: Boolean) = if (visible) VISIBLE else GONE

    // The salon itself.

    override fun showConversation(conversation: SalonDetails, bShowMutePanel: Boolean, bInBlackList: Boolean, bShowSalonCharge: Boolean) {
        tvUserName?.text = conversation.title
        tvSalonName?.text = conversation.networkTitle
        tvSalonName?.visibility = visibleIf(!conversation.networkTitle.isNullOrBlank())
        // A null rating shows no stars and a blank label instead of 0.0.
        ratingBar?.rating = (conversation.rating ?: 0.0).toFloat()
        tvRate?.text = conversation.rating?.toString() ?: ""
        tvReviews?.text = conversation.feedbackCount.toString()
        // A missing part is dropped: city "Paris" with a null address gives "Paris", and both null
        // give an empty line.
        tvAddress?.text = listOfNotNull(conversation.location?.city, conversation.location?.address)
            .joinToString(", ")
        ImageLoader.load(imageProfile, conversation.avatar)
        // The own profile has no contact buttons; another salon's hides booking when asked to.
        containerActionButtons?.visibility = visibleIf(!bShowMutePanel)
        // Booking needs both another salon's profile and a salon that is not blacklisted. Sharing
        // shows only on the own profile.
        btnCreateEvent?.visibility = visibleIf(!bShowMutePanel && !bInBlackList)
        btnShareProfile?.visibility = visibleIf(bShowMutePanel)
        btnSubscribe?.visibility = visibleIf(!bShowMutePanel)
        // setTyping and showTitle also set this button, so whichever of them is called last wins.
        btnShowAdditionalInfo?.visibility = visibleIf(bShowSalonCharge)
    }

    override fun showAvatar(url: String?, isOwnProfile: Boolean) {
        ImageLoader.load(imageProfile, url)
    }

    override fun showName(name1: String) {
        tvAboutMe?.text = name1
        tvAboutMe?.visibility = VISIBLE
    }

    override fun showTitle(title: String, bUnderlined: Boolean) {
        tvUserName?.text = title
    }

    /**
     * expanded shows the extra container and hides the more button. moreVisible true with expanded
     * false shows only the button, and both false hide both.
     */
    override fun showTitle(text: String?, expanded: Boolean, moreVisible: Boolean) {
        tvAboutMe?.text = text
        tvAboutMe?.visibility = visibleIf(!text.isNullOrBlank())
        containerAdditionInfo?.visibility = visibleIf(expanded)
        btnShowAdditionalInfo?.visibility = visibleIf(moreVisible && !expanded)
    }

    override fun setTyping(typing: Boolean) {
        btnShowAdditionalInfo?.visibility = visibleIf(typing)
    }

    override fun showPair(packagePrompt: String, packageTitle: String?) {
        // A null title is dropped, so prompt "At home" with a null title gives just "At home".
        tvWorkAtClient?.text = listOfNotNull(packagePrompt, packageTitle).joinToString(" ")
        tvWorkAtClient?.visibility = VISIBLE
    }

    /**
     * Only the work-at-client line is hidden here. The progress container is left as it is.
     */
    override fun hideProgress() {
        tvWorkAtClient?.visibility = GONE
    }

    override fun setVisible(bVisible: Boolean) {
        imageOnlineStatus?.visibility = visibleIf(bVisible)
        tvOnlineStatus?.visibility = visibleIf(bVisible)
    }

    override fun showOnlineStatus(status: OnlineStatus, lastSeen: Long, defaultLabel: String?) {
        // ONLINE gets the online icon. Every other status gets the offline one.
        imageOnlineStatus?.setImageResource(
            if (status == OnlineStatus.ONLINE) R.drawable.ic_status_online else R.drawable.ic_staus_offline
        )
        tvOnlineStatus?.text = OnlineStatusFormatter.formatOnlineStatus(context, status, lastSeen, defaultLabel)
    }

    override fun setUserActive(active: Boolean) {
        btnSubscribe?.setImageResource(if (active) R.drawable.ic_unsubscribe else R.drawable.ic_dashboard_masters_24)
    }

    /**
     * This forwards to setUserActive, so both calls set the same subscribe icon.
     */
    override fun setSwipeEnabled(enabled: Boolean) {
        setUserActive(enabled)
    }

    override fun setCentered(centered: Boolean) {
        tvUserName?.gravity = if (centered) Gravity.CENTER_HORIZONTAL else Gravity.START
    }

    override fun setAligned(aligned: Boolean) {
        tvSalonName?.gravity = if (aligned) Gravity.CENTER_HORIZONTAL else Gravity.START
    }

    override fun animateTo(finalX: Float, finalY: Float, duration: Long) {
        // finalX scales both axes of the status icon. finalY is the label's alpha, for example 0
        // fades it out completely.
        imageOnlineStatus?.animate()?.scaleX(finalX)?.scaleY(finalX)?.setDuration(duration)?.start()
        tvOnlineStatus?.animate()?.alpha(finalY)?.setDuration(duration)?.start()
    }

    // Loading, errors and the guest state.

    override fun setActive(active: Boolean) {
        // setActive and setLoading both drive the error panel, so the later of the two calls
        // decides whether it shows.
        errorPanel?.visibility = visibleIf(active)
    }

    override fun setLoading(loading: Boolean) {
        errorPanel?.visibility = visibleIf(loading)
    }

    override fun setChecked(checked: Boolean) {
        containerMainContent?.visibility = visibleIf(checked)
    }

    override fun setRefreshing(b: Boolean) {
        containerProgressBar?.visibility = visibleIf(b)
    }

    override fun finishView() {
        // This has the same effect as setRefreshing(false).
        containerProgressBar?.visibility = GONE
    }

    override fun setSending(show: Boolean) {
        containerNotAuthorized?.visibility = visibleIf(show)
    }

    override fun showPanel(showLimit: Boolean, salonId: Int?) {
        ActivityFinder.find(this)?.openLogin(context, false)
    }

    override fun reload() {
        // Only the scroll position goes back to the top. No data is loaded here.
        scrollView?.scrollTo(0, 0)
    }

    override fun scrollToEnd() {
        scrollView?.fullScroll(View.FOCUS_DOWN)
    }

    // Sections and portfolio.

    override fun showList(items: ArrayList<*>) {
        // The whole list is replaced and every row is redrawn. The cast lets the adapter hold
        // whatever item types the presenter sends.
        @Suppress("UNCHECKED_CAST")
        sectionAdapter?.items = items as ArrayList<Any>
        sectionAdapter?.notifyDataSetChanged()
    }

    override fun setCount(count: Int) {
        // count is used as the position of the one row to redraw. For example, 2 redraws only the
        // third row.
        sectionAdapter?.notifyItemChanged(count)
    }

    override fun showUsers(portfolio: List<Portfolio>?) {
        portfolioAdapter?.items = portfolio
        portfolioAdapter?.notifyDataSetChanged()
    }

    override fun showEnabled(visible: Boolean) {
        recyclerPortfolio?.visibility = visibleIf(visible)
    }

    override fun showAdd(hasItems: Boolean) {
        btnSeeAllPortfolio?.visibility = visibleIf(hasItems)
    }

    override fun showProfile(visible: Boolean) {
        tvPortfolioTitle?.visibility = visibleIf(visible)
    }

    override fun showGrid(items: ArrayList<Portfolio>, pos: Int, count: Int) {
        // This takes the images of the portfolio item at pos. A pos out of range gives an empty
        // viewer instead of throwing.
        val images = ArrayList(items.getOrNull(pos)?.images ?: listOf())
        // childFragmentManager needs the fragment to be attached, so a late call shows nothing.
        if (isAdded) {
            ImageViewerDialogFragment.newInstance(images).showSafely(childFragmentManager, "full_size_portfolio")
        }
    }

    override fun showPortfolio(items: List<Portfolio>) {
        showUsers(items)
    }

    // Menus and the screens the sections open.

    override fun showItems(items: ArrayList<MenuOption>) = showOptionsSheet(items)

    override fun showAll(aIds: ArrayList<MenuOption>) = showOptionsSheet(aIds)

    override fun setId(salonId: Int) {
        // The id is not passed on. This always opens salon registration.
        ActivityFinder.find(this)?.openRegisterSalon(context)
    }

    override fun contactSupport() {
        ActivityFinder.find(this)?.openContacts(context, shouldShowMasterContacts = false)
    }

    override fun showAppModeDialog() {
        ActivityFinder.find(this)?.openVelleNor(context, true)
    }

    override fun setLocation(latitude: Double, longitude: Double) {
        // geo:0,0?q= followed by coordinates asks a maps app to place a pin there. For example,
        // 48.85 and 2.35 give geo:0,0?q=48.85,2.35.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=$latitude,$longitude"))
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        context?.startActivity(intent)
    }

    override fun showBanner(message: String?) {
        // A null message opens nothing.
        message?.let { ActivityFinder.find(this)?.openUrl(context, it) }
    }

    override fun showAction(itemPosition: Int, companion: ChatCompanion) {
        // The chat opens only when a navigator host is found, although Navigator is called
        // directly.
        if (ActivityFinder.find(this) != null) {
            Navigator.openChatMessages(context, companion, itemPosition)
        }
    }

    override fun showImage(url: String, preview: Uri?) {
        // The chooser opens 80 ms later, as on the master profile.
        Handler().postDelayed(DeferredAction(this, url, preview, 0), 80)
    }

    override fun showNewOrder() {
        ActivityFinder.find(this)?.openEventDetails(context, EventOpenType.NEW_EVENT_BY_CLIENT)
    }

    override fun setColor(id: Int) {
        ActivityFinder.find(this)?.openReviews(context, id, AccountRole.SALON)
    }

    override fun setPosition(pos: Int) {
        ActivityFinder.find(this)?.openSalonEmployees(context, false)
    }

    override fun setHighlight(salon: SalonDetails) {
        ActivityFinder.find(this)?.openSalonPayments(context, salon)
    }

    override fun showServices(categories: ArrayList<SkillCategory>?, salon: SalonDetails?, isOwnProfile: Boolean) {
        // Without a navigator host, nothing opens. The own profile edits its skills, while another
        // salon's profile lets the user pick from the given categories.
        val navigator = ActivityFinder.find(this) ?: return
        if (isOwnProfile) {
            navigator.openEditSkills(context, ResultKind.SALON, null, REQUEST_EDIT_SKILLS)
        } else {
            navigator.openSelectSkills(context, categories, REQUEST_SELECT_SKILLS)
        }
    }

    override fun showCount() {
        val dialog = AvatarRequirementsDialog()
        // The dialog targets this fragment, so its answers come back through the
        // AvatarRequirementsListener methods here.
        dialog.setTargetFragment(this, 0)
        fragmentManager?.let { dialog.showSafely(it, "avatar_requirement") }
    }

    /**
     * This overload ignores the count and does nothing.
     */
    override fun showCount(count: Int) {}

    // The two answers to the avatar requirements go to the host, as on the other profile screens.
    override fun hideKeyboard() {
        listener?.setBusy(true)
    }

    override fun showProgress() {
        listener?.setLocked(true)
    }

    // Members this screen has no use for (the chat side of the contract, and the sections the
    // salon profile opens elsewhere).

    override fun showAdverts(isOwnProfile: Boolean, adverts: List<*>?) {}
    override fun openWorkingTime() {}
    override fun showMembers(onlineCount: Int, conversation: SalonDetails, list: ArrayList<SkillCategory>?) {}
    override fun updateStatus(bSetPosition: Boolean, workingTime: WorkingTime) {}
    override fun setBadge(b: Int?) {}
    override fun showSearch() {}
    override fun showDialog() {}
    override fun clearInput() {}
    override fun showNothing() {}
    override fun setMuted(muted: Boolean) {}
    override fun setProgressVisible(show: Boolean) {}
    override fun setPinned(pinned: Boolean) {}
    override fun reset() {}
    override fun setOnline(b: Boolean) {}
    override fun setNotSeen(notSeen: Boolean) {}
    override fun setEnabled(enabled: Boolean) {}
    override fun hideSnackbar() {}
    override fun hideBanner() {}
    override fun showSnackbar() {}
    override fun showFeed(items: ArrayList<SkillCategory>, conversation: SalonDetails, bNotify: Boolean) {}
    override fun showMessage(message: String?, b: Boolean, b2: Boolean) {}
    override fun showProfile(profile: SalonDetails) {}
}
