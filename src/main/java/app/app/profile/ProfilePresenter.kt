/*
 * Drives a salon profile screen, either the logged-in user's own salon or another salon, by
 * holding the loaded SalonDetails in `profile` and answering view callbacks from it. setDayState
 * records which salon was requested, and hideDialog then loads either that salon through
 * getSalonById or the own salon through loadProfileData; the result objects it subscribes are
 * built with this presenter. Network and database work is subscribed off the main thread and
 * observed on AndroidSchedulers.mainThread(), so every view update happens on the UI thread.
 * Shared flags such as isMasterProfile, pendingAvatarAnswer, sections and isPanelHidden carry
 * state between callbacks. checkAccessAndRun gates user actions on login and admin status.
 */
package app.profile

import app.mvp.view.clearError
import analytics.Analytics as CollectionUtils
import android.os.SystemClock
import app.base.BasePresenter2
import com.selbenia.feelqueen.domain.entity.portfolio.PortfolioType
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import app.country.Country as Country2
import app.ui.dialog.ViewState
import app.booking.ui.BookingHelpers
import app.booking.ui.ShareHelper
import app.booking.ui.createEvent as createOrderDraft
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import logging.Logger
import app.menuoptions.MenuOption
import observer.ViewCallbackObserver
import observer.ViewObserver as ViewCompletableObserver
import app.domain.event.Event2
import popup.EventPopupInfo
import app.portfolio.model.Portfolio
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.domain.salon.SalonAvatar
import app.domain.salon.SalonDetails
import ui.model.SectionType
import ui.model.TitledItem
import app.repository.ScopedCallable
import app.skills.model.PivotedSkill
import app.skills.model.Skill
import app.skills.model.SalonSkills
import app.skills.model.SkillCategory
import app.booking.SalonUseCase
import utils.ClipboardUtils
import format.DistanceFormatter

/**
 * Presenter bound to a view of type T. It both extends BasePresenter2, which receives the use case
 * and resource provider, and implements the SalonView callbacks, so every `override fun` below is
 * an entry point the screen calls.
 */
class ProfilePresenter<T : ChatView> @Inject constructor(
    val repository: SalonUseCase,
    val resourceManager: ResourceProvider,
    val profileStore: ShareHelper,
    val masterStore: ShareHelper,
    val userPrefs: LoginPrefs
) : BasePresenter2<T>(repository, resourceManager), SalonView<T> {

    /**
     * Salon id requested through setDayState, or -1 when the own salon should be shown; hideDialog
     * branches on it.
     */
    var pendingSalonId = -1
    /**
     * Evaluated once when the presenter is built from the stored user id; checkAccessAndRun uses
     * it to choose between running an action and asking the view for its panel.
     */
    val hasSavedSalon: Boolean = userPrefs.loggedInUserId != -1
    /**
     * Set to true only in hideDialog's own-salon branch; it switches on syncing, disables toolbar
     * animation and changes how the services, adverts and working-time sections open.
     */
    var isMasterProfile: Boolean = false
    /**
     * Three states: true after refreshSalon, false after chooseOtherAvatarSource, and null once
     * resetAvatarDialog has acted on it.
     */
    var pendingAvatarAnswer: Boolean? = null
    /**
     * List last built by showSections; setVisibleTab and hideMap find entries by type and change
     * their subtitle in place before asking the view to redraw that position.
     */
    var sections: ArrayList<TitledItem>? = null
    var profile: SalonDetails? = null
    /**
     * Copied from setDayState's isMorning and passed through to showConversation.
     */
    var isFiltered: Boolean = false
    /**
     * Copied from setDayState's isEvening; when true, showMap sorts categories by the saved order
     * draft and carries its fullMaster over.
     */
    var hasCategories: Boolean = false
    /**
     * processAll only syncs once this is above zero; nothing in this class sets it.
     */
    var lastUpdateTime = 0L
    /**
     * Value of SystemClock.elapsedRealtime() in milliseconds when the last sync was started.
     */
    var lastSyncTime = 0L

    /**
     * Remembers whether the toolbar is currently collapsed, so setToolbarOffset reacts only to
     * changes.
     */
    var isPanelHidden = false

    /**
     * Throttles syncing by time since boot. For example, with a sync started at 50000 ms, a call
     * at 58000 ms gives 8000 < 10000 and is skipped, while a call at 60000 ms passes.
     */
    override fun processAll() {
        // the own salon is synced at most once per 10 seconds
        if (isMasterProfile && lastUpdateTime > 0L && SystemClock.elapsedRealtime() - lastSyncTime >= 10000L) {
            // The timestamp is taken before the request is made, so a failed sync, or a missing
            // profile, still blocks another attempt for ten seconds.
            lastSyncTime = SystemClock.elapsedRealtime()
            profile?.let { salon ->
                repository.syncSalon(salon.id, salon.updatedAt)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ChatPresenterUpdate(this, salon, resourceManager, view))
            }
        }
    }

    override fun showEmptyState() {
        // The description is shown through showName only when it contains something other than
        // whitespace.
        profile?.info?.description?.let { description ->
            if (!description.isBlank()) {
                view?.showName(description)
            }
        }
    }

    /**
     * A zero offset restores the centered, aligned toolbar, and any other offset collapses it.
     * Each branch runs only when isPanelHidden flips, so a stream of scroll callbacks of the same
     * kind does nothing after the first.
     */
    override fun setToolbarOffset(offset: Int) {
        if (offset == 0) {
            if (isPanelHidden) {
                view?.setCentered(true)
                view?.setAligned(true)
                if (!isMasterProfile) {
                    // For other salons only: back to full scale over 150 ms, whereas collapsing
                    // below jumps to zero with no duration.
                    view?.animateTo(1f, 1f, 150L)
                }
                isPanelHidden = false
            }
        } else {
            if (!isPanelHidden) {
                view?.setCentered(false)
                view?.setAligned(false)
                if (!isMasterProfile) {
                    view?.animateTo(0f, 0f, 0L)
                }
                isPanelHidden = true
            }
        }
    }

    /**
     * Builds a menu with the single route option; choosing it reaches the SHOW_ROUTE branch of
     * showOptionsMenu.
     */
    override fun showLoadingState() {
        val list = ArrayList<MenuOption>()
        list.add(
            MenuOption(
                FQMenuOption.SHOW_ROUTE, resourceManager.routeText(), resourceManager.menuTextColor()
            )
        )
        view?.showItems(list)
    }

    /**
     * Reloads the logged-in salon's portfolio and applies it; errors are swallowed by the empty
     * showError. If profile is null the loaded list is dropped, but updatePortfolioState still
     * runs.
     */
    override fun clearSelection() {
        repository.portfolioRepository.getPortfolio(userPrefs.loggedInSalonId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<List<Portfolio>>(null, null) {
                override fun showError(error: String, ex: Throwable) {}

                override fun onSuccess(t: List<Portfolio>) {
                    profile?.portfolio = t
                    updatePortfolioState()
                }
            })
    }

    /**
     * Fetches a share link, builds the share text and hands it with the flag to
     * ImageUploadCallback after ScopedCallable has run on the computation scheduler.
     */
    override fun hideEmptyState() {
        fetchShareLink { link: String ->
            val message: String
            val profileName: String = profile?.title ?: ""
            val isProfile = isMasterProfile
            if (isProfile) {
                CollectionUtils.logEvent("share_profile")
                // The two share templates take their arguments in opposite order: this one takes
                // the link then the name, the one below takes the name then the link.
                message = String.format(
                    resourceManager.shareTextProfile(), link, profileName
                )
            } else {
                CollectionUtils.logEvent("share_master_profile")
                message = String.format(
                    resourceManager.shareTextMaster(), profileName, link
                )
            }
            Single.fromCallable(ScopedCallable(isProfile, this))
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ImageUploadCallback(this, message, isProfile, resourceManager, view))
        }
    }

    override fun hideRetry() {}

    /**
     * Opens the action view with a card built from the profile, but only when checkAccessAndRun
     * lets the job run.
     */
    override fun showSnackbar() {
        checkAccessAndRun(id = profile?.id) {
            profile?.let { view?.showAction(it.id, BookingHelpers.salonCard(it)) }
        }
    }

    override fun showKeyboard() {
        // The site is shown only when it is present and not blank.
        profile?.info?.site?.let { site ->
            if (!site.isBlank()) {
                view?.showBanner(site)
            }
        }
    }

    /**
     * A null card clears both the small and the big avatar in the stored profile before the view
     * is told.
     */
    override fun showDetails(card: SalonAvatar?) {
        profile?.avatar = card?.avatar
        profile?.bigAvatar = card?.bigAvatar
        view?.showAvatar(card?.avatar, isMasterProfile)
    }

    /**
     * Storing false here makes later refreshSalon and chooseOtherAvatarSource calls skip showCount
     * and act directly.
     */
    override fun showContent() {
        repository.settingsPrefsManager.putBoolean("is_show_salon_avatar_requirements", false)
        resetAvatarDialog()
    }

    override fun hideContent() {
        resetAvatarDialog()
    }

    override fun showOptionsMenu(option: FQMenuOption) {
        when (option) {
            // -1 is passed when no profile is loaded.
            FQMenuOption.EDIT -> view?.setId(profile?.id ?: -1)
            FQMenuOption.COPY_PROFILE_LINK -> fetchShareLink { link: String ->
                ClipboardUtils.copyToBuffer(
                    profile?.title, link
                )
            }
            FQMenuOption.CONTACT_TECH_SUPPORT -> view?.contactSupport()
            FQMenuOption.LOGOUT -> onShowProgress()
            // Missing coordinates fall back to 0.0, so the view always receives a numeric pair.
            FQMenuOption.SHOW_ROUTE -> view?.setLocation(
                profile?.location?.latitude?.toDouble() ?: 0.0,
                profile?.location?.longitude?.toDouble() ?: 0.0
            )
            FQMenuOption.APP_MODE -> view?.showAppModeDialog()
            else -> {}
        }
    }

    override fun showCategories() {
        view?.setBadge(profile?.id)
    }

    /**
     * Uploads the new avatar bytes for the current profile; nothing is sent when no profile is
     * loaded. On success the returned avatar goes through showDetails, and errors are left to
     * ViewCallbackObserver with the resource provider and view.
     */
    override fun showPhoto(bytes: ByteArray?) {
        profile?.let {
            repository.changeAvatar(bytes, it.id).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : ViewCallbackObserver<SalonAvatar>(resourceManager, view) {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(t: SalonAvatar) {
                    showDetails(t)
                }
            })
        }
    }

    /**
     * Shows the working hours with the time zone when they are not blank; for the own salon,
     * missing hours call hideProgress instead, and for other salons nothing happens.
     */
    override fun hideCategories() {
        val salonTime = profile?.workTimeInterval
        if (!salonTime.isNullOrBlank()) {
            view?.showPair(salonTime, profile?.timeZone)
        } else if (isMasterProfile) {
            view?.hideProgress()
        }
    }

    /**
     * Builds the five-entry own-profile menu in display order, with logout last and in the danger
     * color; each entry is handled by showOptionsMenu.
     */
    override fun showProgress() {
        val list = ArrayList<MenuOption>()
        list.add(
            MenuOption(
                FQMenuOption.EDIT, resourceManager.editText(), resourceManager.menuTextColor()
            )
        )
        list.add(
            MenuOption(
                FQMenuOption.COPY_PROFILE_LINK,
                resourceManager.copyLinkText(),
                resourceManager.menuTextColor()
            )
        )
        list.add(
            MenuOption(
                FQMenuOption.CONTACT_TECH_SUPPORT,
                resourceManager.supportText(),
                resourceManager.menuTextColor()
            )
        )
        list.add(
            MenuOption(
                FQMenuOption.APP_MODE,
                resourceManager.appModeText(),
                resourceManager.menuTextColor()
            )
        )
        list.add(
            MenuOption(
                FQMenuOption.LOGOUT, resourceManager.logoutText(), resourceManager.dangerTextColor()
            )
        )
        view?.showAll(list)
    }

    /**
     * Zero or negative counts leave the subtitle unchanged. With the list from showSections,
     * EMPLOYEES sits at position 3 for an admin (after PAYMENTS) and at 2 otherwise, and that
     * index is what setCount receives.
     */
    override fun setVisibleTab(masterCount: Int) {
        if (masterCount > 0) {
            val section = sections?.firstOrNull { it.type === SectionType.EMPLOYEES }
            section?.subtitle = masterCount.toString()
            // A null sections list gives -1, and so does a missing section, because indexOf(null)
            // finds nothing in a list without null entries.
            val pos: Int = sections?.indexOf(section) ?: -1
            if (pos != -1) {
                view?.setCount(pos)
            }
        }
    }

    override fun showDialog() {
        // Only the stored avatar is cleared; the view is not updated here.
        profile?.avatar = null
    }

    /**
     * Three outcomes: another salon was requested and is loaded, no user is logged in and the view
     * is switched to sending, or the own salon is loaded with isMasterProfile set.
     */
    override fun hideDialog() {
        view?.setActive(false)
        if (pendingSalonId != -1) {
            view?.reload()
            val salonId = pendingSalonId
            // The panel state is dispatched before the request so the view shows loading until
            // SalonDetailsCallback handles the result.
            dispatchState(ViewState.PANEL)
            repository.getSalonById(salonId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SalonDetailsCallback(this))
        } else if (userPrefs.loggedInUserId == -1) {
            view?.setSending(true)
        } else {
            isMasterProfile = true
            loadProfileData()
        }
    }

    /**
     * Records a positive answer, then either shows the requirements first (the stored flag
     * defaults to true) or goes straight to the action resetAvatarDialog would pick for true.
     */
    override fun refreshSalon() {
        pendingAvatarAnswer = true
        if (repository.settingsPrefsManager.getBoolean("is_show_salon_avatar_requirements", true)) {
            view?.showCount()
        } else {
            view?.hideKeyboard()
        }
    }

    override fun chooseOtherAvatarSource() {
        // Records a negative answer; the direct branch matches what resetAvatarDialog does for
        // anything other than true.
        pendingAvatarAnswer = false
        if (repository.settingsPrefsManager.getBoolean("is_show_salon_avatar_requirements", true)) {
            view?.showCount()
        } else {
            view?.showProgress()
        }
    }

    override fun showWorkingTime() {
        view?.showTitle(profile?.info?.description, true, true)
        view?.setTyping(false)
    }

    /**
     * Logs the feedback event and opens the reviews view for the current salon id.
     */
    override fun hideWorkingTime() {
        CollectionUtils.logEvent("profile_master_feedback_action_count")
        profile?.let {
            val id = it.id
            view?.setColor(id)
        }
    }

    /**
     * Builds a new order draft for this salon and opens the new-order screen. Without skills, the
     * draft holds only a copy of the salon; otherwise categories are loaded first and put into the
     * draft.
     */
    override fun showMap() {
        dispatchState()
        CollectionUtils.logEvent(
            "profile_new_order_action_count"
        )
        val savedSalon = profile
        if (savedSalon != null) {
            savedSalon.skills?.let { skills ->
                dispatchState(ViewState.DIALOG)
                // Written inside the map on the background thread and read in onNext after
                // observeOn, so it is always set before it is used when hasCategories is true.
                var savedDraft: Event2? = null
                repository.getCategoriesWithAttachedSkills(skills).map { categoryList ->
                    val categories = ArrayList(categoryList)
                    // The category derived from the pivoted skills, if any, is appended after the
                    // loaded categories.
                    val category = DistanceFormatter.extractCategory(
                        savedSalon.pivotedSkills
                    )
                    if (category != null) {
                        categories.add(category)
                    }
                    categories
                }.map { categoriesWithSkills ->
                    if (hasCategories) {
                        val draft = repository.eventPrefsManager.getTempNewEvent()
                        savedDraft = draft
                        DistanceFormatter.sortWithFeedback(
                            categoriesWithSkills, draft?.categories
                        )
                    }
                    categoriesWithSkills
                }.observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    ViewCallbackObserver<List<SkillCategory>>(
                        resourceManager, view
                    ) {
                    override fun showError(error: String, ex: Throwable) {
                        // The DIALOG state is cleared on both success and error, before anything
                        // else is shown.
                        setState()
                        super.showError(error, ex)
                    }

                    override fun onNext(t: List<SkillCategory>) {
                        setState()
                        val draft = createOrderDraft(skills = t, salon = BookingHelpers.copySalon(savedSalon))
                        if (hasCategories) {
                            // Keeps the master chosen in the previous draft when the sorted
                            // categories came from it.
                            draft.fullMaster = savedDraft?.fullMaster
                        }
                        repository.eventPrefsManager.putTempNewEvent(draft)
                        // The draft is saved before the access check, so it remains stored even
                        // when the panel is shown instead of the new-order screen.
                        checkAccessAndRun(true) {
                            this@ProfilePresenter.view?.showNewOrder()
                        }
                    }
                })
            } ?: run {
                val draft = createOrderDraft(salon = savedSalon)
                repository.eventPrefsManager.putTempNewEvent(draft)
                checkAccessAndRun(true) {
                    view?.showNewOrder()
                }
            }
        }
    }

    /**
     * Reloads the salon's services, stores both lists in the profile and updates the SERVICES
     * subtitle; load errors are ignored.
     */
    override fun hideMap() {
        profile?.let { salon ->
            repository.getSalonServices(salon.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ViewCallbackObserver<Pair<List<PivotedSkill>, List<SalonSkills>>>(
                        resourceManager, view
                    ) {
                    override fun showError(error: String, ex: Throwable) {}

                    override fun onNext(t: Pair<List<PivotedSkill>, List<SalonSkills>>) {
                        profile?.skills = t.first
                        profile?.pivotedSkills = t.second
                        // The count is skills plus pivoted skills, e.g. 3 + 2 gives the subtitle
                        // 5.
                        val servicesCount = countPortfolioItems()
                        val section = sections?.firstOrNull { it.type === SectionType.SERVICES }
                        val pos: Int? = sections?.indexOf(section)
                        if (section != null && pos != null && pos != -1) {
                            section.subtitle = servicesCount.toString()
                            this@ProfilePresenter.view?.setCount(pos)
                        }
                    }
                })
        }
    }

    /**
     * Toggles following: a followed salon is unfollowed, anything else (including no profile) goes
     * to the follow path, which clears the error first and then requests only when a profile
     * exists.
     */
    override fun showLinks() {
        checkAccessAndRun(id = profile?.id) {
            CollectionUtils.logEvent("profile_master_follow_action_count")
            val salon = profile
            if (salon != null && salon.favourite) {
                repository.unfollowSalon(salon.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ChatPresenterStart(this, resourceManager, view))
            } else {
                view?.clearError()
                profile?.let {
                    repository.followSalon(it.id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SalonLoadCallback(this, resourceManager, view))
                }
            }
        }
    }

    override fun hideLinks() {
        view?.showTitle(profile?.info?.description, false, hasVerifiedContact())
    }

    /**
     * The view receives a copy of the portfolio list, so changes it makes do not touch
     * profile.portfolio.
     */
    override fun selectPosition(position: Int) {
        val portfolio = profile?.portfolio
        if (portfolio != null) {
            view?.showGrid(ArrayList(portfolio), position, portfolio.size)
        }
    }

    /**
     * Records the requested salon and flags. When an admin opens their own salon, for example
     * salonId 7 with loggedInSalonId 7, the id is reset to -1 so hideDialog loads it as the own
     * profile; a non-admin opening the same salon keeps the id and sees it as another salon.
     */
    override fun setDayState(salonId: Int, isMorning: Boolean, isEvening: Boolean) {
        this.pendingSalonId = salonId
        this.isFiltered = isMorning
        this.hasCategories = isEvening
        if (salonId == userPrefs.loggedInSalonId && userPrefs.isLoggedInUserAdmin) {
            pendingSalonId = -1
        }
    }

    override fun selectSection(section: TitledItem) {
        when (section.type) {
            SectionType.PAYMENTS -> profile?.let { view?.setHighlight(it) }
            // With skills, the categories plus the derived pivoted category go to ListCallback;
            // with no skills, the services view opens with null categories.
            SectionType.SERVICES -> profile?.let { salon ->
                salon.skills?.let { skills ->
                    dispatchState(ViewState.DIALOG)
                    repository.getCategoriesWithAttachedSkills(skills).map { categoryList ->
                        val categories = ArrayList(categoryList)
                        val category = DistanceFormatter.extractCategory(salon.pivotedSkills)
                        if (category != null) {
                            categories.add(category)
                        }
                        categories
                    }.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ListCallback(this, resourceManager, view))
                } ?: openServices(null)
            }
            SectionType.REVIEWS -> {
                CollectionUtils.logEvent("profile_master_feedback_action_count")
                profile?.let {
                    val id = it.id
                    view?.setColor(id)
                }
            }
            SectionType.EMPLOYEES -> profile?.let { view?.setPosition(it.id) }
            // The own salon opens its adverts editor directly; for other salons the adverts and
            // employees are loaded together first.
            SectionType.ADVERTS -> if (isMasterProfile) {
                view?.showAdverts(true, null)
            } else {
                profile?.let { salon ->
                    dispatchState(ViewState.DIALOG)
                    val adverts = repository.salonRepository.getAdverts(salon.id)
                        .subscribeOn(Schedulers.io())
                    // Both sources must succeed for AdvertsObserver to receive the pair; the
                    // adverts load on the io scheduler, while loadEmployees is left on whatever
                    // scheduler its source uses.
                    Single.zip(adverts, loadEmployees(salon.skills, isMasterProfile)) { info, employees ->
                        Pair(info, employees)
                    }.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(AdvertsObserver(this, salon, resourceManager, view))
                }
            }
            SectionType.WORKING_TIME -> if (isMasterProfile) {
                view?.openWorkingTime()
            } else {
                profile?.let { salon ->
                    dispatchState(ViewState.DIALOG)
                    // Called with isMasterProfile false in this branch, so categories are loaded
                    // unless the salon has no skills.
                    loadEmployees(salon.skills, isMasterProfile)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SalonServicesCallback(this, salon, resourceManager, view))
                }
            }
            else -> Logger.warn("Selected sectionType is not processed!")
        }
    }

    /**
     * Shows the snackbar only when access is granted and a profile is loaded.
     */
    override fun showMessage() {
        checkAccessAndRun(id = profile?.id) {
            if (profile != null) {
                view?.showSnackbar()
            }
        }
    }

    override fun showGallery() {
        loadProfileData()
    }

    /**
     * Requests salon feedback as a Completable and shows a success popup on completion; errors go
     * through the base handler, and the state is reset in both cases.
     */
    override fun hideGallery() {
        profile?.let {
            dispatchState()
            repository.salonRepository.getSalonFeedback(it.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCompletableObserver(resourceManager, view) {
                    override fun onComplete() {
                        setState()
                        this@ProfilePresenter.view?.onNotice(
                            EventPopupInfo(
                                resourceManager.checkIcon(), resourceManager.successTitle(),
                                resourceManager.successMessage()
                            )
                        )
                    }

                    override fun showError(error: String, ex: Throwable) {
                        super.showError(error, ex)
                        setState()
                    }
                })
        }
    }

    /**
     * Builds the section rows in a fixed order, with payments first and only for admins, stores
     * them in sections and shows them. For example, a salon in another country without online
     * payment, for a non-UK phone, with a Stripe account whose status is completed and active gets
     * the on icon.
     */
    fun showSections(salon: SalonDetails) {
        val list = ArrayList<TitledItem>()
        if (userPrefs.isLoggedInUserAdmin) {
            val paymentsTitle = resourceManager.paymentsTitle()
            val countryCode = salon.location?.countryCode
            // payments count as on for an active salon in Belarus or with online payment,
            // otherwise only with a completed and active Stripe account
            val paymentsIcon =
                if ((Country2.CountryCodeResolver.resolve(countryCode) === Country2.BELARUS || salon.onlinePaymentEnabled) &&
                    salon.documentStatus == "active"
                ) {
                    resourceManager.paymentsOnIcon()
                } else if (!userPrefs.isLoggedInUkPhoneNumber && salon.stripeAccount != null) {
                    if (salon.stripeAccount?.status == "completed" && salon.stripeAccount?.active == true) {
                        resourceManager.paymentsOnIcon()
                    } else {
                        resourceManager.paymentsOffIcon()
                    }
                } else {
                    resourceManager.paymentsOffIcon()
                }
            list.add(TitledItem(SectionType.PAYMENTS, paymentsTitle, paymentsIcon, null))
        }
        // The SERVICES subtitle uses countPortfolioItems, the same count hideMap later writes
        // back.
        list.add(
            TitledItem(
                SectionType.SERVICES, resourceManager.servicesTitle(),
                resourceManager.servicesIcon(), countPortfolioItems().toString()
            )
        )
        list.add(
            TitledItem(
                SectionType.REVIEWS, resourceManager.reviewsTitle(), resourceManager.reviewsIcon(),
                salon.feedbackCount.toString()
            )
        )
        list.add(
            TitledItem(
                SectionType.EMPLOYEES, resourceManager.employeesTitle(),
                resourceManager.employeesIcon(), salon.mastersCount.toString()
            )
        )
        list.add(
            TitledItem(
                SectionType.ADVERTS, resourceManager.advertsTitle(),
                resourceManager.advertsIcon(), null
            )
        )
        list.add(
            TitledItem(
                SectionType.WORKING_TIME, resourceManager.workingTimeTitle(),
                resourceManager.workingTimeIcon(), null
            )
        )
        sections = list
        view?.showList(list)
    }

    /**
     * Stores the loaded salon and resets the refresh, loading and check indicators. The follow
     * action is enabled only when the salon is not already a favourite.
     */
    fun applyProfile(salon: SalonDetails) {
        profile = salon
        view?.setRefreshing(false)
        view?.setChecked(true)
        view?.setLoading(false)
        view?.setUserActive(!salon.favourite)
        view?.showConversation(salon, isMasterProfile, isFiltered, hasVerifiedContact())
        val onlineStatus = BookingHelpers.onlineStatusFor(profile?.lastVisitedAt)
        // An online status is shown only for other salons and only when BookingHelpers returns one
        // for the last visit time.
        if (!isMasterProfile && onlineStatus != null) {
            view?.setVisible(true)
            view?.showOnlineStatus(
                onlineStatus.first, onlineStatus.second, profile?.lastVisitedAt
            )
        } else {
            view?.setVisible(false)
        }
        // Runs last, so the image trimming and visibility flags apply to the profile stored just
        // above.
        updatePortfolioState()
    }

    /**
     * A logged-in non-admin runs the job, a logged-in admin gets the generic error instead, and
     * without a saved login the panel is shown with the limit flag and optional salon id.
     */
    fun checkAccessAndRun(showLimit: Boolean = false, id: Int? = null, job: () -> Unit) {
        if (hasSavedSalon) {
            if (!userPrefs.isLoggedInUserAdmin) {
                job()
            } else {
                view?.showError(resourceManager.unknownErrorMessage())
            }
        } else {
            view?.showPanel(showLimit, salonId = id)
        }
    }

    /**
     * Loads the salon again by id, and ValueCallback passes the share link to the callback; with
     * no profile, the no-salon message is shown and the callback never runs.
     */
    fun fetchShareLink(callback: (String) -> Unit) {
        val salon = profile
        if (salon != null) {
            val companyId = salon.id
            view?.clearError()
            repository.salonRepository.getSalon(companyId).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(ValueCallback(this, callback, resourceManager, view))
        } else {
            view?.showInfo(resourceManager.noSalonMessage())
        }
    }

    /**
     * Loads the logged-in salon and its portfolio in parallel; the portfolio is attached to the
     * details before SalonInfoCallback receives them, and a failure of either source fails the
     * whole load.
     */
    fun loadProfileData() {
        dispatchState(ViewState.PANEL)
        val salon = repository.loadSalon(userPrefs.loggedInSalonId)
        val portfolio = repository.portfolioRepository.getPortfolio(userPrefs.loggedInSalonId).subscribeOn(
            Schedulers.io()
        )
        Single.zip(salon, portfolio) { salonDetails, items ->
            salonDetails.portfolio = items
            salonDetails
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(SalonInfoCallback(this, resourceManager, view))
    }

    /**
     * Counts skills and pivoted skills, treating a missing profile or list as zero.
     */
    fun countPortfolioItems(): Int {
        val skillsCount = profile?.skills?.size ?: 0
        val pivotedCount = profile?.pivotedSkills?.size ?: 0
        return skillsCount + pivotedCount
    }

    /**
     * Returns an empty list without any request for the own salon or when categories are null or
     * empty; e.g. isAdmin false with two skills loads their categories.
     */
    fun loadEmployees(categories: List<PivotedSkill>?, isAdmin: Boolean): Single<List<SkillCategory>> {
        return if (!isAdmin && !categories.isNullOrEmpty()) {
            repository.getCategoriesWithAttachedSkills(categories)
        } else {
            Single.fromCallable { listOf() }
        }
    }

    /**
     * Runs the avatar action recorded by refreshSalon (true) or any other outcome, then clears the
     * answer so a later call defaults to showProgress.
     */
    fun resetAvatarDialog() {
        if (pendingAvatarAnswer == true) {
            view?.hideKeyboard()
        } else {
            view?.showProgress()
        }
        pendingAvatarAnswer = null
    }

    /**
     * Other salons get a copy of the salon passed along, while the own salon passes null; nothing
     * opens without a profile.
     */
    fun openServices(categories: ArrayList<SkillCategory>?) {
        val salon = profile
        if (salon != null) {
            view?.showServices(
                categories,
                if (isMasterProfile) null else BookingHelpers.copySalon(salon),
                isMasterProfile
            )
        }
    }

    /**
     * True when the salon works at the client's place or has a non-blank site; a missing profile
     * gives false.
     */
    fun hasVerifiedContact(): Boolean {
        val withContacts = profile?.info?.workAtClient == true
        val site = profile?.info?.site
        val withSite = !site.isNullOrBlank()
        return withContacts || withSite
    }

    /**
     * Shows the galleries and trims their images in place, then sets visibility: the own salon
     * always shows the block, other salons only with at least one gallery.
     */
    fun updatePortfolioState() {
        val categories = profile?.portfolio
        view?.showUsers(categories)
        if (categories != null) {
            var hasWorkplacePhotos = false
            var hasPortfolioPhotos = false
            // only the first workplace and the first portfolio gallery keep their images
            for (gallery in categories) {
                // For types WORKPLACE, PORTFOLIO, WORKPLACE, the first two keep their images and
                // the third has them nulled; because the trimming mutates the stored galleries, a
                // later call cannot restore them.
                val photoType = PortfolioType.fromStr(gallery.type)
                if (photoType === PortfolioType.WORKPLACE && !hasWorkplacePhotos) {
                    hasWorkplacePhotos = true
                    continue
                }
                if (photoType === PortfolioType.PORTFOLIO && !hasPortfolioPhotos) {
                    hasPortfolioPhotos = true
                    continue
                }
                gallery.images = null
            }
        }
        val isVisible = if (isMasterProfile) true else !categories.isNullOrEmpty()
        view?.showEnabled(isVisible)
        view?.showAdd(!categories.isNullOrEmpty())
        view?.showProfile(isVisible)
    }

    /** The avatar requirements answered yes (the screen's confirm button). */
    fun onConfirm() = refreshSalon()

    /** The avatar requirements answered no (the screen's dismiss button): another source is chosen. */
    fun handleBack() = chooseOtherAvatarSource()

    /** The close button: the screen leaves, as its own close does (back through its activity). */
    fun onCloseClicked() {
        (view as? androidx.fragment.app.Fragment)?.activity?.onBackPressed()
    }
}
