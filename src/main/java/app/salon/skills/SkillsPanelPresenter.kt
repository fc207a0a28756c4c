/*
 * Drives the skills panel. It keeps the shown categories, the set of ticked skills and the options
 * stored by showCategories, which must run first because every other handler reads those fields.
 * For a custom salon, showProgress loads categories asynchronously into CategoriesLoadObserver,
 * which merges the old selections and calls refreshView. Otherwise showProgress trims the given
 * list and refreshes directly. refreshView and each tick start a zipped salon-skill reload, and
 * SalonSkillsLoadObserver then redraws with preselection flags. showEmptyState checks the total
 * duration before submitting, and showError saves an event built from the categories.
 */
package app.salon.skills

import app.base.BasePresenter2
import app.booking.BiFunctionSwitch
import app.booking.ConditionalSkillAttacher
import app.booking.FunctionSwitch
import app.booking.SalonCategoriesUseCase
import app.booking.ui.DateTimeUtils
import app.booking.ui.EventSlots
import app.booking.ui.PriceFormatter
import app.country.Country
import app.domain.master.Master
import app.domain.salon.SalonDetails
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.search2.ResultKind
import format.DistanceFormatter
import app.skills.model.PivotedSkill
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ui.model.CheckableItem
import ui.shadow.ServiceCategory

class SkillsPanelPresenter<T : SkillsPanelView> @Inject constructor(
        private val repository: SalonCategoriesUseCase,
        private val resManager: ResourceProvider,
        val userPrefsManager: LoginPrefs)
    : BasePresenter2<T>(repository, resManager),
        ServiceProviderCategoriesView<T> {

    /**
     * An unmatched source string falls back to USER. That value selects the user's own categories
     * in showProgress, the user skills screen in hideProgress and userSalon as the event source in
     * showError.
     */
    private var source = ResultKind.USER
    var isCustomSalon: Boolean = false
    /** Original categories data  */
    var categories: ArrayList<SkillCategory>? = null
    private var userSalon: Master? = null
    private var salon: SalonDetails? = null
    var isLocked: Boolean = false
    private var hasChanges: Boolean = false
    /**
     * Holds one item per category, in category order, and refreshView rebuilds it. Items are
     * matched by title text, so when two categories share a title, the first one wins.
     */
    private val panelItems = ArrayList<CheckableItem>()
    /**
     * Keeps insertion order, so first() is the earliest ticked skill that is still selected.
     */
    private val selectedSkills = LinkedHashSet<Skill>()
    /**
     * showCategories replaces this unless the salon is custom. An unknown id falls back to the UAE
     * currency.
     */
    var currency: FQCurrency = FQCurrency.fromId(userPrefsManager.loggedInUserCurrencyId) ?: Country.UAE.currency
    /**
     * -1 counts as having no logged-in user, and showError then shows the defaults panel instead
     * of closing.
     */
    private val isLoggedIn: Boolean = userPrefsManager.loggedInUserId != -1
    /**
     * Passed to getSalonCategories and openSalonSkills.
     */
    private val skillLimit: Int = userPrefsManager.loggedInSalonId
    /**
     * -1 means no limit. Otherwise it is the largest duration allowed for one skill and for the
     * selected total.
     */
    private var pointsLimit: Int = -1

    /**
     * Returns true for a category whose sub-skill list is null or empty, for use with removeAll.
     */
    private class EmptyCategoryFilter : Function1<SkillCategory, Boolean> {
        companion object {
            val EMPTY_FILTER: (SkillCategory) -> Boolean = EmptyCategoryFilter()
        }

        override fun invoke(cat: SkillCategory): Boolean {
            val subskills = cat.subSkills
            return subskills == null || subskills.isEmpty()
        }
    }

    // Drops skills longer than the limit, then the categories left without skills
    fun applyPointsLimit(data: ArrayList<SkillCategory>?) {
        // With a limit of 60, skills with durations 45 and 90 keep only the 45 one, and a category
        // that held only the 90 one is removed. Null data is ignored.
        if (pointsLimit != -1) {
            data?.forEach {
                it.subSkills?.removeAll { skill: Skill ->
                    skill.duration > pointsLimit
                }
            }
            data?.removeAll(EmptyCategoryFilter.EMPTY_FILTER)
        }
    }

    /**
     * Collects the ids of attached catalog sub-skills inside attached categories, skipping the
     * category with id -100. The result is sent as the normal ids of both salon-skill requests.
     */
    fun getNormalSkillIds(): ArrayList<Int> {
        val res = ArrayList<Int>()
        categories.orEmpty().asSequence()
                .filter { it.attached && it.id != -100 }
                .map { it.subSkills.orEmpty() }
                .forEach { skills ->
                    skills.filter { it.isAttached && !it.isSalonService }
                            .mapTo(res) { it.id }
                }
        return res
    }

    /**
     * Walks the categories like getNormalSkillIds, but keeps salon services and skips no category
     * id. It returns an empty list when categories is null.
     */
    fun getUniqueSkillIds(): ArrayList<Int> {
        val res = ArrayList<Int>()
        categories?.asSequence()
                ?.filter { it.attached }
                ?.map { it.subSkills.orEmpty() }?.forEach { skills ->
            skills.filter { it.isAttached && it.isSalonService }
                    .mapTo(res) { it.id }
        }
        return res
    }

    /**
     * Both requests run on the io scheduler and are zipped. The observer gets a single pair only
     * after both succeed, on the main thread, and gets showError if either fails.
     */
    private fun loadSalonSkills(salonId: Int, normalSkillIds: ArrayList<Int>, salonCustomSkillIds: ArrayList<Int>) {
        dispatchState()
        val scheduler = Schedulers.io()
        val salonSkills = repository
                .salonRepository.getSalonSkills(salonId, normalSkillIds, salonCustomSkillIds)
                .subscribeOn(scheduler)
        val salonCustomSkills = repository
                .salonRepository.getSalonCustomSkills(salonId, normalSkillIds, salonCustomSkillIds)
                .subscribeOn(scheduler)
        val zipObs = Single.zip(salonSkills, salonCustomSkills, BiFunctionSwitch(SkillsPairCombiner, 4))
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
        zipObs.subscribe(SalonSkillsLoadObserver(this as SkillsPanelPresenter<SkillsPanelView>, resManager, view))
    }

    /**
     * indexOf gives -1 for a missing or null item, and then nothing is highlighted.
     */
    private fun selectPanelItemIfValid(index: Int) {
        if (index != -1) {
            view?.highlightPanelItem(index)
        }
    }

    /**
     * When a salon is set, it also starts a salon-skill reload whose observer draws the categories
     * again.
     */
    fun refreshView() {
        val cats = categories
        salon?.let { loadSalonSkills(it.id, getNormalSkillIds(), getUniqueSkillIds()) }
        view?.showCategories(cats, !isCustomSalon && !userPrefsManager.isLoggedInUserAdmin || isLocked, currency)
        view?.let {
            panelItems.clear()
            val res = resManager
            cats?.let { cats ->
                for (i in 0 until cats.size) {
                    // The title is set before the panel item below copies it.
                    if (cats[i].uid == "unique_services") {
                        cats[i].title = res.getUniqueServicesTitle()
                    }
                    // The first category's item starts checked.
                    panelItems.add(CheckableItem(cats[i].titleOrEmpty, i == 0))
                }
            }
            it.showPanelItems(panelItems)
        }
        // Both a null list and an empty list turn on the empty state.
        val noData = cats == null || cats.isEmpty()
        view?.setEmptyState(noData)
        view?.setHasChanges(hasChanges)
    }


    /**
     * Ticking marks the skill ATTACHED and adds it to the selection, and unticking marks it NORMAL
     * and removes it. Afterwards its parent category counts as attached while any sub-skill has
     * isSaved set.
     */
    override fun showTagDetails(skill: Skill, check: Boolean) {
        // check change
        val selected = selectedSkills
        if (check) {
            skill.state = SkillState.ATTACHED
            selected.add(skill)
        } else {
            skill.state = SkillState.NORMAL
            selected.remove(skill)
        }
        // Manage category state
        val selectedCategory = skill.parentSkillId
        categories?.asSequence()?.firstOrNull { it.id == selectedCategory }?.let {
            val categorySelected = it.subSkills?.asSequence()?.firstOrNull { it.isSaved }
            it.attached = categorySelected != null
        }
        // When locked, only the state and the selection change, and no summary or confirm button
        // is shown.
        if (!isLocked) {
            if (!selected.isEmpty()) {
                view?.setConfirmVisible(true)
                val lastSelected = selected.first()
                // Matches the category by the first selected skill's parent uid, ignoring case,
                // and falls back to OTHER.
                val category = ServiceCategory.values().firstOrNull { it.key.equals(lastSelected.parentUid, ignoreCase = true) } ?: ServiceCategory.OTHER
                val skillName = lastSelected.titleOrEmpty
                val totalPrice = selected.sumByDouble { it.price }
                val priceSummary = PriceFormatter.format(currency.badge, totalPrice)
                val totalDuration = selected.sumBy { it.duration }
                // Each part of the pair shows with its short unit only when it is above zero. For
                // example, a pair of 2 and 0 gives just the hour part with a trailing space, and a
                // total of 0 gives null.
                val skillTime = if (totalDuration != 0) {
                    val duration = DateTimeUtils.toHourMinutePair(totalDuration)
                    var withUnit = ""
                    if (duration.first > 0) {
                        val hoursUnit = resManager.getHoursShort()
                        withUnit = "${duration.first} $hoursUnit "
                    }
                    if (duration.second > 0) {
                        val minutesUnit = resManager.getMinutesShort()
                        withUnit = "$withUnit${duration.second} $minutesUnit"
                    }
                    withUnit
                } else {
                    null
                }
                // Skills besides the named one are passed as a count.
                view?.showSkillSummary(category, skillName, selected.size - 1, priceSummary, skillTime)
            } else {
                view?.setConfirmVisible(false)
            }
        }
        // The reload lets the preselection flags follow the new ids.
        salon?.let { loadSalonSkills(it.id, getNormalSkillIds(), getUniqueSkillIds()) }
    }

    /**
     * Sets loading and lock on the view. A custom salon then loads its categories asynchronously,
     * and any other salon reuses the categories given to showCategories.
     */
    override fun showProgress() {
        view?.setLoading2(false)
        view?.setLocked2(isLocked)

        if (isCustomSalon) {
            val locked = isLocked
            dispatchState(ViewState.PANEL)
            val obs = if (source == ResultKind.USER) {
                val detailedMode = !locked
                // Her services: the catalog's groups of the skills she offers, at her price and length.
                repository.categoryRepository.listMapVisible(false)
                        .zipWith(repository.workingTimeRepository.listAccountGroups(userPrefsManager.loggedInUserId),
                                BiFunction { catalog: List<SkillCategory>, own: List<PivotedSkill> -> DistanceFormatter.buildCategories(own, catalog) })
                        .map(FunctionSwitch(ConditionalSkillAttacher(repository, detailedMode), 22))
                        .subscribeOn(Schedulers.io())
            } else {
                repository.getSalonCategories(skillLimit, !locked, true)
            }
            // The observer gets the locked value read before the request, so a later change to
            // isLocked does not affect this result.
            obs.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CategoriesLoadObserver(this as SkillsPanelPresenter<SkillsPanelView>, locked, resManager, view))
        } else {
            // Trims the list stored by showCategories in place, then draws it.
            applyPointsLimit(categories)
            refreshView()
        }
    }

    /**
     * Chooses the next screen from source: the user skills screen for USER, otherwise the salon
     * skills screen with skillLimit.
     */
    override fun hideProgress() {
        if (source == ResultKind.USER) {
            view?.showUserSkillsScreen()
        } else {
            view?.openSalonSkills(skillLimit)
        }
    }

    /**
     * Submits the categories unless the selected durations add up to more than pointsLimit. With a
     * limit of 60 and selected skills of 30 and 45, the total of 75 shows the limit error and
     * nothing is submitted. It does nothing while categories is null.
     */
    override fun showEmptyState() {
        categories?.let {
            val pointsLimit = pointsLimit
            if (pointsLimit != -1) {
                val sum = selectedSkills.map { it.duration }.sum()
                if (pointsLimit < sum) {
                    view?.showError(String.format(resManager.getDurationLimitError(), pointsLimit))
                    return
                }
            }
            view?.submitSkills(it)
        }
    }

    /**
     * Moves the check mark to the clicked panel item and highlights both items. It then scrolls
     * the list to the clicked category's header.
     */
    override fun onItemSelected(skillsPanelItem: CheckableItem) {
        val clickedItem = skillsPanelItem
        val oldSelected = panelItems.firstOrNull { it.checked }
        if (oldSelected != clickedItem) {
            oldSelected?.checked = false
            selectPanelItemIfValid(panelItems.indexOf(oldSelected))
            clickedItem.checked = true
            selectPanelItemIfValid(panelItems.indexOf(clickedItem))

            categories?.let { cats ->
                val clicked = cats.indexOfFirst { it.titleOrEmpty == clickedItem.text }
                // Position in the flat list: category headers plus the skills of earlier categories
                var scrollTo = clicked
                for (i in 0 until clicked) {
                    // A category before the clicked one with null subSkills adds no rows.
                    // With 3 and 2 skills in the first two categories and index 2 clicked,
                    // the target is 2 + 3 + 2 = 7.
                    scrollTo += cats[i].subSkills?.size ?: 0
                }
                view?.scrollToPosition(scrollTo)
            }
        }
    }

    /**
     * Keeps the panel in step with a category reached in the list: it checks, highlights and
     * focuses the panel item with the same title.
     */
    override fun onCategorySelected(category: SkillCategory) {
        val old = panelItems.firstOrNull { it.checked }
        val new = panelItems.firstOrNull { it.text == category.titleOrEmpty }
        if (old != new) {
            old?.checked = false
            selectPanelItemIfValid(panelItems.indexOf(old))
            new?.checked = true
            selectPanelItemIfValid(panelItems.indexOf(new))
            view?.focusPanelItem(panelItems.indexOf(new))
        }
    }

    /**
     * Saves an event built from the categories, using userSalon for USER and salon otherwise. It
     * returns without closing when that object is null. Afterwards, a logged-in user closes the
     * view and a guest gets showPanelWithDefaults(true).
     */
    override fun showError() {
        categories?.let { cats ->
            if (source == ResultKind.USER) {
                val evtSrc = userSalon ?: return
                val evt = EventSlots.createEvent(eventSrc = evtSrc, categories = cats)
                repository.eventPrefsManager.saveEvent(evt)
            }
            else {
                val evtSrc = salon ?: return
                val evt = EventSlots.createEvent(categories = cats, salon = evtSrc)
                repository.eventPrefsManager.saveEvent(evt)
            }
            if (isLoggedIn) {
                view?.closeView()
            } else {
                view?.showPanelWithDefaults(true)
            }
        }
    }

    /**
     * Stores every option that the other handlers read. The only thing it draws is custom mode.
     */
    override fun showCategories(
        source: String,
        data: ArrayList<SkillCategory>?,
        isCustomSalon: Boolean,
        userSalon: Master?,
        salon: SalonDetails?,
        isLocked: Boolean,
        hasChanges: Boolean,
        currencyId: Int,
        duration: Int
    ) {
        this.source = ResultKind.values().find { it.value == source } ?: ResultKind.USER
        this.isCustomSalon = isCustomSalon
        this.categories = data
        this.userSalon = userSalon
        this.salon = salon
        this.isLocked = isLocked
        this.hasChanges = hasChanges
        // A custom salon keeps the currency taken from the logged-in user's preferences.
        if (!isCustomSalon) this.currency = FQCurrency.fromId(currencyId) ?: Country.UAE.currency
        this.pointsLimit = duration
        view?.setCustomMode(isCustomSalon)
    }


}
