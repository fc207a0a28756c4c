/*
 * Drives a master's profile screen: it decides whether to show the logged-in user's own profile or
 * another master's, loads user, portfolio and related data on the io scheduler, and hands each
 * result back on the main thread to callback objects that call into bindMaster, buildSections and
 * the other public methods. The loaded Master is cached in the master field, and most handlers
 * read it and do nothing while it is null. setMasterArgs is meant to run before loadProfile so
 * that the pending id and the guest and chat flags are in place. Menu, section and button handlers
 * forward to the view, and actions that need an account go through runIfAllowed.
 */
package app.panels

import app.mvp.view.clearError
import android.os.SystemClock
import app.callback2.CallbackWrapper
import analytics.Analytics
import app.base.BasePresenter2
import app.booking.DeferredRunnable2
import app.booking.EventRepository
import app.booking.MasterClientAssigner
import app.booking.MasterEnricher
import app.booking.MasterSaver
import app.booking.ProfileRepository
import app.booking.SalonUseCase
import app.booking.TaggedCallback
import app.booking.ui.BookingHelpers
import app.booking.ui.createEvent
import app.booking.ui.ShareHelper
import app.combine.ListCollector
import app.domain.event.Event2
import app.domain.master.Master
import logging.Logger
import app.menuoptions.MenuOption
import app.model.WorkingTime
import observer.ViewCallbackObserver
import observer.ViewDataObserver
import app.portfolio.model.Portfolio
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.skills.model.Skill
import app.skills.model.SalonSkills
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import com.adapty.Adapty
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.portfolio.PortfolioType
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.jvm.internal.Ref.ObjectRef
import ui.model.SectionType
import ui.model.TitledItem

/**
 * Receives its repositories, resources and login prefs by injection, and hands the profile
 * repository and resources on to the base presenter as well.
 */
class MasterProfilePresenter<T : ProfileView> @Inject constructor(
    val masterRepository: ProfileRepository,
    val reviewRepository: EventRepository,
    val skillsRepository: SalonUseCase,
    private val resManager: ResourceProvider,
    val analytics: ShareHelper,
    val eventTracker: ShareHelper,
    val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(masterRepository, resManager), MasterProfileContract<T> {

    /**
     * Read once, at construction, so runIfAllowed keeps the login state the presenter started
     * with; -1 is the same no-user value that loadProfile and setMasterArgs compare against.
     */
    private val isLoggedIn = userPrefsManager.getLoggedInUserId() != -1

    /**
     * Holds the last list built by buildSections so that loadServices can update the SERVICES row
     * in place; it stays null until the first build.
     */
    private var sectionList: ArrayList<TitledItem>? = null
    /** Leaves the loading dialog, as setState() does; the callbacks call it on either outcome. */
    fun clearError() = setState()

    /** The texts, under the name the callbacks read. */
    val resourceManager: ResourceProvider get() = resManager
    /**
     * Stays null until a load or sync callback binds a master; the handlers that read it guard
     * with let or safe calls.
     */
    var master: Master? = null
    var isOwnProfile = false
    /**
     * -1 means the own profile is shown; any other value is the id of another master to load.
     */
    private var pendingMasterId = -1
    /**
     * Three states: true after the sheet opened, false after it closed, and null once
     * handlePendingResult has consumed the value.
     */
    private var pendingDialogResult: Boolean? = null
    private var isGuest = false
    /**
     * Remembers which header state was last applied, so onPanelStateChanged only touches the view
     * when the state flips.
     */
    private var isPanelHidden = false
    var isFromChat = false

    /**
     * Raised only by a successful syncMaster2 result; resumeSync requires it to be above zero.
     */
    private var loadCount = 0L
    /**
     * A SystemClock.elapsedRealtime timestamp in milliseconds that syncMaster2 uses to throttle
     * itself.
     */
    private var lastSyncTime = 0L

    /**
     * When the requested id equals the logged-in user's id, the pending id is reset to -1 so
     * loadProfile takes the own-profile path; for example, user 42 opening master 42 sees their
     * own editable profile.
     */
    override fun setMasterArgs(masterId: Int, isGuest: Boolean, isFromChat: Boolean) {
        pendingMasterId = masterId
        this.isGuest = isGuest
        this.isFromChat = isFromChat
        if (masterId == userPrefsManager.getLoggedInUserId()) {
            pendingMasterId = -1
        }
    }

    /**
     * Picks one of three paths: another master's profile, a not-authorised screen when nobody is
     * logged in, or the own profile, which is the only place isOwnProfile becomes true.
     */
    override fun loadProfile() {
        view?.setErrorVisible(false)
        if (pendingMasterId != -1) {
            view?.resetContent()
            loadExternalProfile(pendingMasterId)
        } else if (userPrefsManager.getLoggedInUserId() == -1) {
            view?.showNotAuthorized(true)
        } else {
            isOwnProfile = true
            loadMasterAndPortfolio()
        }
    }

    /**
     * Fetches the user on io, enriches it with MasterEnricher on the same io thread, and delivers
     * the result on the main thread to PanelOpenCallback, which receives the view as it was at
     * subscription time.
     */
    private fun loadExternalProfile(id: Int) {
        dispatchState(ViewState.PANEL)
        val enricher = MasterEnricher(masterRepository)
        masterRepository.userRepository.getUser(id)
            .subscribeOn(Schedulers.io())
            .map(enricher)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PanelOpenCallback(this, resManager, view))
    }

    /**
     * Both requests are subscribed on io, so they run in parallel; zip emits only once both
     * succeed and fails if either one fails.
     */
    fun loadMasterAndPortfolio() {
        dispatchState(ViewState.PANEL)
        val userObs = masterRepository.userRepository.getMyProfile()
            .subscribeOn(Schedulers.io())
        val portObs = masterRepository.portfolioRepository.getPortfolio()
            .subscribeOn(Schedulers.io())

        Single.zip(userObs, portObs, ListCollector(5))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PanelSelectCallback(this))
    }

    /**
     * Caches the master and pushes its payment, follow and header state to the view, requests the
     * Adapty profile, sets the online status, and finally re-applies the portfolio.
     */
    fun bindMaster(newMaster: Master) {
        master = newMaster

        view?.apply {
            setCardPaymentChecked(newMaster.isOnlinePaymentEnabled())
            setCashPaymentChecked(newMaster.extraIds?.contains(1) == true)
            setCardPaymentChecked(newMaster.extraIds?.contains(2) == true)
            // The follow button is shown only while the master is not yet a favourite.
            setFollowVisible(!newMaster.isFavourite)

            showMaster(newMaster, isOwnProfile, isGuest, isVerified())
        }

        // Adapty delivers the profile asynchronously to the wrapper, so its result arrives after
        // this method has returned.
        Adapty.getProfile(CallbackWrapper(7, this))

        // A null status means none can be shown; otherwise its two parts and the raw timestamp go
        // to the view, and the status is never shown on the own profile.
        val onlineStatus = BookingHelpers.onlineStatusFor(master?.lastVisitedAt)
        if (!isOwnProfile && onlineStatus != null) {
            view?.setOnlineStatusVisible(true)
            view?.setOnlineStatus(onlineStatus.first, onlineStatus.second, master?.lastVisitedAt)
        } else {
            view?.setOnlineStatusVisible(false)
        }

        refreshPortfolio()
    }

    /**
     * Builds the rows in a fixed order (payments, services, reviews, adverts, working time),
     * adding only those that apply to this master and to the logged-in user.
     */
    fun buildSections(masterData: Master) {
        val items = ArrayList<TitledItem>()
        val login = userPrefsManager
        val resMgr = resManager

        // The payments row appears only for a logged-in master who has no salon (salon id -1) and
        // is viewing their own profile.
        if (login.isLoggedInUserMaster && login.getLoggedInSalonId() == -1 && masterData.id == login.getLoggedInUserId()) {
            items.add(
                TitledItem(
                    SectionType.PAYMENTS,
                    resMgr.paymentsTitle(),
                    if (login.isLoggedInUkPhoneNumber || masterData.stripeAccount == null) {
                        resMgr.paymentsDisabledText()
                        R.drawable.ic_payment_profile_off
                    } else {
                        val status = masterData.stripeAccount?.status == "completed" && masterData.stripeAccount?.active == true
                        if (status) {
                            resMgr.paymentsEnabledText()
                            R.drawable.ic_payments_profile_on
                        } else {
                            resMgr.paymentsDisabledText()
                            R.drawable.ic_payment_profile_off
                        }
                    },
                    null
                )
            )
        }

        val skillCount = masterData.skills?.size ?: 0
        val svcCount = masterData.services?.size ?: 0
        // Null lists count as zero, so 3 skills and 2 services show "5", and no skills with 2
        // services shows "2".
        val count = skillCount + svcCount
        val sectTitle = resMgr.servicesTitle()
        resMgr.servicesSubtitle()
        items.add(TitledItem(SectionType.SERVICES, sectTitle, R.drawable.ic_services_profile_24, count.toString()))

        val reviewsTitle = resMgr.reviewsTitle()
        resMgr.reviewsSubtitle()
        val feedbackCount = masterData.feedbackCount
        items.add(TitledItem(SectionType.REVIEWS, reviewsTitle, R.drawable.ic_reviews_profile_24, feedbackCount.toString()))

        // The adverts row is left out only when the user belongs to a salon and is viewing their
        // own profile.
        if (login.getLoggedInSalonId() == -1 || masterData.id != login.getLoggedInUserId()) {
            val advertTitle = resMgr.advertsTitle()
            resMgr.advertsSubtitle()
            items.add(TitledItem(SectionType.ADVERTS, advertTitle, R.drawable.ic_adverts_profile_24, null))
        }

        // The working-time row is added only for masters with no salon id.
        if (masterData.salonId == null) {
            val timeTitle = resMgr.workingTimeTitle()
            resMgr.workingTimeSubtitle()
            items.add(TitledItem(SectionType.WORKING_TIME, timeTitle, R.drawable.ic_work_time_profile_24, null))
        }

        // Kept so that loadServices can find the SERVICES row and refresh it later.
        sectionList = items
        view?.setSections(items)
    }

    /**
     * Guests get the login panel with the given protected flag and id, admins get an error unless
     * forceKyc is set, and everyone else runs the action at once on the caller's thread.
     */
    fun runIfAllowed(protected: Boolean = false, id: Int? = null, forceKyc: Boolean = false, action: () -> Unit) {
        if (!isLoggedIn) {
            view?.showPanelWithDefaults(protected, id)
        } else if (userPrefsManager.isLoggedInUserAdmin && !forceKyc) {
            view?.showError(resManager.genericErrorMessage())
        } else {
            action()
        }
    }

    /**
     * Errors are ignored, and if no master is cached when the result arrives, the working time is
     * dropped.
     */
    override fun loadProfileTags() {
        masterRepository.userRepository.getWorkingTime()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<WorkingTime>(resManager, view) {
                override fun showError(error: String, ex: Throwable) {}
                override fun onSuccess(t: WorkingTime) {
                    master?.workingTime = t
                }
            })
    }

    /**
     * This observer is given null resources and a null view, and errors are ignored; on success
     * the list is stored and refreshPortfolio re-applies titles and visibility.
     */
    override fun loadPortfolio() {
        masterRepository.portfolioRepository.getPortfolio()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<List<Portfolio>>(null, null) {
                override fun showError(error: String, ex: Throwable) {}
                override fun onSuccess(t: List<Portfolio>) {
                    master?.portfolioList = t
                    refreshPortfolio()
                }
            })
    }

    /**
     * Runs listMapAreas on io through fromCallable, so any exception it throws reaches the ignored
     * error path.
     */
    override fun loadServices() {
        Single.fromCallable(masterRepository.categoryRepo::listMapAreas)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<List<SalonSkills>>(resManager, view) {
                override fun showError(error: String, ex: Throwable) {}
                override fun onSuccess(list: List<SalonSkills>) {
                    master?.services = list
                    val svcCount = list.size
                    val sect = sectionList?.find { it.type == SectionType.SERVICES }
                    // The check covers both an unbuilt section list (index null) and a missing
                    // SERVICES row (index -1); for example, with 3 skills and 4 services the
                    // subtitle becomes "7" and only that row is refreshed.
                    val index = sectionList?.indexOf(sect)
                    if (sect != null && index != null && index != -1) {
                        sect.subtitle = ((master?.skills?.size ?: 0) + svcCount).toString()
                        view?.refreshSection(index)
                    }
                }
            })
    }

    /**
     * forceKyc lets admins through here, although guests still get the login panel.
     */
    override fun showCalendar() {
        runIfAllowed(id = master?.id, forceKyc = true) {
            master?.let { m ->
                view?.openUserCard(BookingHelpers.userCard(m))
            }
        }
    }

    /**
     * Opens Instagram only for a non-blank handle; a null profile or handle does nothing.
     */
    override fun showSummary() {
        master?.profile?.instagram?.let { insta ->
            if (!insta.isBlank()) {
                view?.openInstagram(insta)
            }
        }
    }

    /**
     * Shows the city when one is set; only the own profile offers a prompt to add one.
     */
    override fun showLocation() {
        val city = master?.city
        if (!city.isNullOrBlank()) {
            view?.showLocation(city, master?.address?.country)
        } else if (isOwnProfile) {
            view?.showAddLocationPrompt()
        }
    }

    override fun buildRouteMenu() {
        val options = ArrayList<MenuOption>()
        options.add(MenuOption(FQMenuOption.SHOW_ROUTE, resManager.routeMenuTitle(), resManager.menuTextColor()))
        view?.showOptions(options)
    }

    /**
     * STOP_WORK_AS_MASTER is offered only when the master has no salon, meaning the salon id is
     * null or -1.
     */
    override fun buildMenu() {
        val options = ArrayList<MenuOption>()
        val res = resManager

        options.add(MenuOption(FQMenuOption.EDIT, res.editMenuText(), res.menuTextColor()))
        options.add(MenuOption(FQMenuOption.COPY_PROFILE_LINK, res.copyLinkMenuText(), res.menuTextColor()))
        options.add(MenuOption(FQMenuOption.CREATE_SALON, res.createSalonMenuText(), res.menuTextColor()))
        val salonId = master?.salonId
        if (salonId == null || salonId == -1) {
            options.add(MenuOption(FQMenuOption.STOP_WORK_AS_MASTER, res.stopWorkMenuText(), res.menuTextColor()))
        }
        options.add(MenuOption(FQMenuOption.CONTACT_TECH_SUPPORT, res.techSupportMenuText(), res.menuTextColor()))
        options.add(MenuOption(FQMenuOption.APP_MODE, res.appModeMenuText(), res.menuTextColor()))
        options.add(MenuOption(FQMenuOption.LOGOUT, res.logoutMenuText(), res.logoutSortOrder()))

        view?.showProfileOptions(options)
    }

    /**
     * Records that the sheet opened; the value is read later by handlePendingResult.
     */
    override fun onSheetOpened() {
        pendingDialogResult = true
        view?.showAvatarRequirement()
    }

    /**
     * Records that the sheet closed, so a later handlePendingResult shows the locked state.
     */
    override fun onSheetClosed() {
        pendingDialogResult = false
        view?.showAvatarRequirement()
    }

    /**
     * true shows busy, while false or null shows locked; the value is then cleared, so each result
     * is used once.
     */
    fun handlePendingResult() {
        if (pendingDialogResult == true) {
            view?.showBusy()
        } else {
            view?.showLocked()
        }
        pendingDialogResult = null
    }

    override fun reloadData() {
        loadMasterAndPortfolio()
    }

    /**
     * Re-syncs only the own profile, and only after at least one earlier sync has succeeded.
     */
    override fun resumeSync() {
        if (isOwnProfile && loadCount > 0) {
            syncMaster2()
        }
    }

    fun syncMaster2() {
        // Skip if the last sync was less than 10 seconds ago
        if (SystemClock.elapsedRealtime() - lastSyncTime < 10000) return
        // The timestamp is set before the request starts, so a failed request still blocks retries
        // for 10 seconds.
        lastSyncTime = SystemClock.elapsedRealtime()

        master?.let { m ->
            masterRepository.userRepository.getUser(m.id)
                .map(MasterClientAssigner(masterRepository))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<Master>(resManager, view) {
                    override fun showError(error: String, ex: Throwable) {}
                    // A successful sync rebinds the master, reloads the account state and payment
                    // info, and rebuilds the sections from the fresh data.
                    override fun onSuccess(t: Master) {
                        loadCount++
                        master = t
                        bindMaster(t)
                        loadUserData()
                        reviewRepository.paymentInfo()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(PaymentInfoCallback(this@MasterProfilePresenter, resManager, view))
                        buildSections(t)
                    }
                })
        }
    }

    override fun onMenuOptionSelected(option: FQMenuOption) {
        when (option) {
            FQMenuOption.EDIT -> {
                Analytics.logEvent("profile_master_edit_action_count")
                view?.openEditProfile()
            }

            FQMenuOption.COPY_PROFILE_LINK -> {
                view?.showCopyProgress()
                // The profile link is created asynchronously, and LinkOpenAction receives the
                // short link once it is ready.
                fetchMasterId(LinkOpenAction(this))
            }

            FQMenuOption.CREATE_SALON -> {
                // Creating a salon and stopping work as a master both need the user to confirm
                // first; each passes its own action object to the confirmation dialog.
                view?.showConfirmation(resManager.confirmActionText(), PanelShowAction(this))
            }

            FQMenuOption.STOP_WORK_AS_MASTER -> {
                view?.showConfirmation(resManager.confirmActionText(), PanelLoadAction(this))
            }

            FQMenuOption.CONTACT_TECH_SUPPORT -> {
                view?.contactSupport()
            }

            FQMenuOption.LOGOUT -> {
                onShowProgress()
            }

            FQMenuOption.SHOW_ROUTE -> {
                view?.let { v ->
                    val lat = master?.address?.lat?.toDouble() ?: 0.0
                    val lng = master?.address?.lng?.toDouble() ?: 0.0
                    v.openMap(lat, lng)
                }
            }

            FQMenuOption.APP_MODE -> {
                view?.switchAppMode()
            }
            else -> {}
        }
    }

    /**
     * With bytes, uploads a new avatar; with null, fetches the current one. A null result is
     * passed on as an empty string.
     */
    override fun uploadAvatar(bs: ByteArray?) {
        (if (bs != null) masterRepository.userRepository.uploadAccountAvatar(bs) else masterRepository.userRepository.getAccountAvatar()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewDataObserver<String>(resManager, view) {
                override fun onSubscribe(d: Disposable) {}
                override fun onResult(s: String?) {
                    updateNote(s ?: "")
                }
            })
    }

    /**
     * The avatar and the big avatar both receive the same URL.
     */
    override fun updateNote(s: String) {
        master?.avatar = s
        master?.bigAvatar = s
        view?.setAvatar(s, isOwnProfile)
    }

    /**
     * Fire-and-forget: both handlers are empty, so failures are dropped without notice.
     */
    override fun enableNotifications() {
        masterRepository.userRepository.enableNotifications()
            .subscribeOn(Schedulers.newThread())
            .subscribe({}, {})
    }

    /**
     * Either flag is enough; for example, online payment enabled with workAtClient false still
     * counts as verified.
     */
    fun isVerified(): Boolean {
        val profileInfo = master?.profile
        val kycPassed = profileInfo?.workAtClient == true
        val paid = master?.isOnlinePaymentEnabled() == true
        return kycPassed || paid
    }

    /**
     * Another master's profile passes a copy of that master; the last flag is true only for the
     * own profile of a master with no salon.
     */
    fun showPortfolioItems(list: ArrayList<SkillCategory>?) {
        master?.let { h ->
            view?.let { v ->
                val pref = if (isOwnProfile) null else BookingHelpers.copyMaster(h)
                val fav = isOwnProfile && (h.salonId == null || h.salonId == -1)
                v.openServices(list, pref, isOwnProfile, fav)
            }
        }
    }

    /**
     * Gives the view the cached list, then clears titles in place so that only the first WORKPLACE
     * item and the first PORTFOLIO item keep theirs.
     */
    fun refreshPortfolio() {
        val list = master?.portfolioList
        view?.setPortfolio(list)
        if (list != null) {
            // Only the first workplace item and the first portfolio item keep their section title
            var hasWorkplace = false
            var hasPortfolio = false
            for (portfolio in list) {
                // For example, types WORKPLACE, WORKPLACE, PORTFOLIO, PORTFOLIO keep the titles of
                // items one and three; items of any other type always lose theirs.
                val type = PortfolioType.fromStr(portfolio.type)
                if (type == PortfolioType.WORKPLACE && !hasWorkplace) {
                    hasWorkplace = true
                    continue
                }
                if (type == PortfolioType.PORTFOLIO && !hasPortfolio) {
                    hasPortfolio = true
                    continue
                }
                portfolio.title = null
            }
        }
        // The own profile always shows the portfolio block, even when empty, while others show it
        // only when it has items.
        val portfolioVisible = if (!isOwnProfile) !list.isNullOrEmpty() else true
        view?.setPortfolioVisible(portfolioVisible)
        view?.setPortfolioTitleVisible(!list.isNullOrEmpty())
        view?.setSeeAllPortfolioVisible(portfolioVisible)
    }

    override fun toggleFollow() {
        runIfAllowed(id = master?.id) {
            Analytics.logEvent("profile_master_follow_action_count")
            val current = master

            // Removing runs DeferredRunnable2 in doFinally, so it runs after success or failure,
            // while adding maps the response through MasterSaver on io.
            if (current != null && current.isFavourite) {
                val masterId = current.id
                masterRepository.eventApi.removeFromFavourites(masterId)
                    .subscribeOn(Schedulers.io())
                    .doFinally(DeferredRunnable2(masterRepository, masterId, 1))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ProfileUpdatedObserver(this, resManager, view))
            } else {
                view?.clearError()
                master?.let { m ->
                    masterRepository.eventApi.addToFavourites(m.id)
                        .subscribeOn(Schedulers.io())
                        .map(MasterSaver(masterRepository))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ProfileSaveCallback(this, resManager, view))
                }
            }
        }
    }

    /**
     * Nothing happens until the link callback fires; the own-profile format takes the URL and then
     * the name, while another master's format takes the name and then the URL.
     */
    override fun shareProfile() {
        fetchMasterId { url ->
            val name = master?.fullName ?: ""
            val isOwn = isOwnProfile
            val format = if (isOwn) {
                Analytics.logEvent("share_profile")
                String.format(resManager.shareProfileFormat(), url, name)
            } else {
                Analytics.logEvent("share_master_profile")
                String.format(resManager.shareMasterFormat(), name, url)
            }
            val s5 = format

            // ProfileLoadCallable runs on a new thread, and ImageLoadCallback receives the text
            // already formatted.
            Single.fromCallable(ProfileLoadCallable(isOwn, this))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ImageLoadCallback(this, s5, isOwn, resManager, view))
        }
    }

    override fun onSectionClicked(section: TitledItem) {
        when (section.type) {
            SectionType.PAYMENTS -> {
                master?.let { view?.openNorriVex(it) }
            }
            SectionType.SERVICES -> {
                val skills = master?.skills ?: ArrayList()
                val services = master?.services
                // With no skills and no services loaded, the services screen opens straight away
                // with a null list; otherwise the categories are loaded and filtered against the
                // services.
                if (skills.isEmpty() && services == null) {
                    showPortfolioItems(null)
                } else {
                    dispatchState(ViewState.DIALOG)
                    masterRepository.getCategoriesWithAttachedSkills(skills)
                        .map(CategoryFilterAction(services, this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SkillListCallback(this, resManager, view))
                }
            }
            SectionType.REVIEWS -> {
                Analytics.logEvent("profile_master_feedback_action_count")
                master?.let {
                    view?.openReviews(it.id)
                }
            }
            SectionType.WORKING_TIME -> {
                val skills = master?.skills
                // For another master with skills, the categories are loaded and handled by
                // CategoryListCallback, which returns early; all other cases show the stored
                // working time.
                if (!isOwnProfile && !skills.isNullOrEmpty()) {
                    dispatchState(ViewState.DIALOG)
                    masterRepository.getCategoriesWithAttachedSkills(skills)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CategoryListCallback(this, resManager, view))
                    return
                }
                master?.let { m ->
                    view?.let { v ->
                        val allowed = isOwnProfile && (m.salonId == null || m.salonId == -1)
                        v.showWorkingTime(allowed, m.workingTime, null, null)
                    }
                }
            }
            SectionType.ADVERTS -> {
                master?.let { view?.openAdverts(it.id) }
            }
            else -> Logger.error("Selected sectionType is not processed!")
        }
    }

    override fun showContacts() {
        // Contacts always pass true for both flags, whereas showBookingInfo passes false and the
        // verification result.
        view?.setAdditionalInfo(master?.profile?.experience, true, true)
        view?.setShowMoreVisible(false)
    }

    override fun showBookingInfo() {
        view?.setAdditionalInfo(master?.profile?.experience, false, isVerified())
    }

    override fun openPortfolioPhoto(index: Int) {
        val list = master?.portfolioList
        if (list != null) {
            // The gallery receives a copy of the list, the starting index and the total size.
            view?.showPortfolioGallery(ArrayList(list), index, list.size)
        }
    }

    override fun openFeedback() {
        Analytics.logEvent("profile_master_feedback_action_count")
        master?.let { view?.openReviews(it.id) }
    }

    override fun callMaster() {
        val phone = master?.phone
        // An empty or missing phone number shows a message instead of starting a call.
        if (phone != null && phone.isNotEmpty()) {
            view?.callPhone(phone)
        } else {
            view?.showInfo(resManager.noPhoneText())
        }
    }

    override fun showMasterInfo() {
        view?.openAddPhoto(master?.id)
    }

    /**
     * Creates a profile link for the cached master and passes its short link to the function;
     * failures go to TaggedCallback, and with no master the user sees a load error.
     */
    fun fetchMasterId(function: (String) -> Unit) {
        master?.let { m ->
            view?.clearError()
            val linkTask = masterRepository.userRepository.createProfileLink(m.id)
            linkTask.addOnSuccessListener { link -> function("${link.shortLink}") }
            linkTask.addOnFailureListener(TaggedCallback(6, this))
        } ?: view?.showInfo(resManager.loadErrorMessage())
    }

    /**
     * With skills present, the categories are loaded and CategorySaveAction and
     * SkillsMergeCallback share the ref as a holder for the event; without skills, an event is
     * built and stored at once, then runIfAllowed runs with protected set.
     */
    override fun createOrder() {
        dispatchState()
        Analytics.logEvent("profile_new_order_action_count")
        // A null master returns here after the state has been reset and the event logged.
        val m = master ?: return
        val skills = m.skills
        val api = masterRepository
        if (skills != null) {
            dispatchState(ViewState.DIALOG)
            val ref = ObjectRef<Event2?>()
            api.getCategoriesWithAttachedSkills(skills)
                .map(CategorySaveAction(this, ref))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SkillsMergeCallback(this, m, ref, resManager, view))
        } else {
            val evt = createEvent(m)
            api.eventPrefsManager.putTempNewEvent(evt)
            runIfAllowed(true, null, false, HideLoadingAction(this))
        }
    }

    /**
     * Checks on a new thread whether the account is enabled and passes the result to
     * ExpandCallback.
     */
    fun loadUserData() {
        val uObs = masterRepository.userRepository.isAccountEnabled()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
        uObs.subscribe(ExpandCallback(this, resManager, view))
    }

    /**
     * Position 0 restores the name alignment, the header and the online status; any other position
     * collapses them, and isPanelHidden makes repeated positions such as 1 and then 2 apply only
     * once.
     */
    override fun onPanelStateChanged(position: Int) {
        if (position == 0) {
            if (isPanelHidden) {
                view?.alignUserName(true)
                view?.applyHeaderState(false)
                if (!isOwnProfile) {
                    view?.animateOnlineStatus(1.0f, 1.0f, 150)
                }
                isPanelHidden = false
            }
        } else if (!isPanelHidden) {
            view?.alignUserName(false)
            view?.applyHeaderState(true)
            if (!isOwnProfile) {
                view?.animateOnlineStatus(0.0f, 0.0f, 0)
            }
            isPanelHidden = true
        }
    }

    override fun clearNote() {
        // Only the small avatar is cleared; bigAvatar is kept.
        master?.avatar = null
    }

    override fun onPause() {
        // No-op
    }

    /**
     * Confirming and cancelling both route here, so the result shown depends on the last sheet
     * event and not on which button was pressed.
     */
    override fun onDialogConfirmed() {
        handlePendingResult()
    }

    override fun onDialogCancelled() {
        handlePendingResult()
    }

    /** The view is ready: its profile is loaded. */
    fun onReady() = loadProfile()

    /** The own avatar is updated; another master's is shown full size. */
    fun onProfileImageClick() {
        if (isOwnProfile) {
            view?.showUpdateAvatar()
        } else {
            master?.avatar?.let { view?.showFullSizeImage(it, null) }
        }
    }

    /** The booking failed for lack of funds and is tried again. */
    fun onRetryEvent() = createOrder()

    /** Funds are topped up on the payments screen. */
    fun onTopUp() {
        view?.openPayments()
    }

    /** A booking made from this profile came back done: the profile is loaded afresh. */
    fun onEventCreated() = reloadData()

    /**
     * The header step posted once the toolbar is laid out (androidx.activity.b_2, kind 17) reports
     * here; the fragment applies the header itself, so the presenter has nothing to change.
     */
    fun onHeaderMeasured() {}

    /** The profile's main action: a booking with this master, as the book button makes. */
    fun onActionClicked() = createOrder()
}
