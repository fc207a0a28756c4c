package skills

import app.base.BasePresenter2
import app.booking.ConditionalSkillAttacher
import app.booking.ListSetter
import app.booking.SalonCategoriesUseCase
import app.country.Country
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.search2.ResultKind
import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import ui.model.ExpandableCategory
import javax.inject.Inject

/**
 * Presenter of the skills screen of a master (USER) or a salon: loads the catalog with the
 * provider's attached skills, lets the user attach, detach and price them, filters them by a
 * query, and saves the changes.
 */
@Suppress("UNCHECKED_CAST")
class SkillListPresenter<V : FilterScreen> @Inject constructor(
    val appComponent: SalonCategoriesUseCase,
    private val resManager: ResourceProvider,
    val loginPrefs: LoginPrefs
) : BasePresenter2<V>(appComponent, resManager), FilterView<V> {

    /** The provider (master or salon) whose skills are edited. */
    var userId: Int = -1
    private var source = ResultKind.USER
    var categories: ArrayList<SkillCategoriesItem> = ArrayList()
    val categoryItems = ArrayList<ExpandableCategory>()
    var currency: FQCurrency = FQCurrency.fromId(loginPrefs.loggedInUserCurrencyId) ?: Country.UAE.currency

    private val self get() = this as SkillListPresenter<FilterScreen>

    /**
     * The group of the user's own services (id -10, last) is there once, holding those loaded with the
     * lists (id -100), marked as own services; a category counts as attached while any of its skills is attached.
     */
    fun ensureAttachedGroup() {
        if (categories.none { it.id == -10 }) categories.add(SkillCategoriesItem(-10, resManager.getUniqueServicesTitle(),
            skills = ArrayList(categories.filter { it.id == -100 }.flatMap { it.subSkills.orEmpty() }.onEach { it.markSalonService() })))
        categories.removeAll { it.id == -100 }
        categories.forEach { category -> category.attached = category.subSkills.orEmpty().any { it.isSaved } }
    }

    fun updateCategoryItems(source: List<SkillCategoriesItem?>) {
        categoryItems.clear()
        source.filterNotNull().forEach { categoryItems.add(ExpandableCategory(it)) }
    }

    override fun ensureAttachedGroup(id: Int, type: String?) {
        source = ResultKind.values().find { it.value == type } ?: ResultKind.USER
        loadCategories(id)
    }

    private fun loadCategories(id: Int) {
        val screen = getView() ?: return
        dispatchState(ViewState.DIALOG)
        val load = if (source == ResultKind.USER) {
            // The editor of one's own services is opened without an id (-1): the logged-in master, or the admin's salon.
            userId = if (id == -1) loginPrefs.getLoggedInUserId() else id
            masterCatalog(userId)
        } else {
            userId = if (id == -1) loginPrefs.loggedInSalonId else id
            salonCatalog(userId)
        }
        load.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProductsSubscriber(self, resManager, screen))
    }

    /** Opens the own group (last) while it holds services, as its header only adds one. */
    fun openOwnGroup() {
        if (categories.lastOrNull()?.subSkills.orEmpty().isNotEmpty()) getView()?.showRetry5()
    }

    /**
     * The form's answer [change]s the own group, whose services are attached own ones; the other groups keep what the
     * user set and has not yet saved.
     */
    private fun changeOwnGroup(change: ArrayList<Skill>.() -> Unit) {
        categories.single { it.id == -10 }.apply {
            subSkills = ArrayList(subSkills.orEmpty()).apply(change).onEach { it.markSalonService(); it.state = SkillState.ATTACHED }
        }
        ensureAttachedGroup()
        clearResults()
        openOwnGroup()
    }

    /**
     * A salon's skills: the catalog, as a master's are offered, with the catalog skills the salon keeps attached at its
     * prices; its own services (-100), whose ids are their own, stay in their group.
     */
    private fun salonCatalog(id: Int): Single<List<SkillCategory>> =
        appComponent.categoryRepository.listMapVisible(false).zipWith(appComponent.loadPage(id, true, true) as Single<List<SkillCategory>>,
            BiFunction { catalog: List<SkillCategory>, kept: List<SkillCategory> ->
                val attached = kept.filter { it.id != -100 }.flatMap { it.subSkills.orEmpty() }.associateBy { it.id }
                catalog.onEach { category ->
                    category.subSkills = category.subSkills?.mapTo(ArrayList()) { attached[it.id] ?: it.apply { state = SkillState.NORMAL } }
                } + kept.filter { category -> catalog.none { it.id == category.id } }
            })

    /**
     * A master's skills: the catalog with the skills she offers (listAccountGroups, as her Services read them) attached at
     * her price and length, and her own services (ConditionalSkillAttacher, as there).
     */
    private fun masterCatalog(id: Int): Single<List<SkillCategory>> =
        appComponent.categoryRepository.listMapVisible(false).zipWith(appComponent.workingTimeRepository.listAccountGroups(id),
            BiFunction { catalog: List<SkillCategory>, kept: List<PivotedSkill> ->
                val own = kept.associateBy { it.id }
                ConditionalSkillAttacher(appComponent, true)(catalog.onEach { category -> category.subSkills?.forEach { skill ->
                    own[skill.id]?.let { skill.price = it.price; skill.duration = it.duration; skill.state = SkillState.ATTACHED } } })
            })

    private fun findSkill(skillId: Int, categoryId: Int): Skill? =
        categories.filter { it.id == categoryId }.ifEmpty { categories }
            .flatMap { it.subSkills.orEmpty() }.firstOrNull { it.id == skillId }

    private fun showChanges() {
        ensureAttachedGroup()
        getView()?.hideDialog2()
    }

    override fun setSearchQuery(query: String) {
        val screen = getView() ?: return
        // A cleared field shows the whole list again.
        if (query.isBlank()) {
            screen.setFilterEnabled(false)
            return clearResults()
        }
        (CategorySearchHandler(self).invoke(query) as Observable<Any>)
            .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoadProductsObserver(self, resManager, screen))
        screen.setFilterEnabled(true)
    }

    override fun clearResults() {
        updateCategoryItems(categories)
        getView()?.showProducts(categoryItems, currency)
    }

    override fun toggleFavorite(skills: Skill) {
        // The "add unique service" row (id -10) opens the custom service form instead.
        if (skills.id == -10) return resetFilters()
        skills.state = SkillState.next(skills.state)
        showChanges()
    }

    override fun openProduct(skills: Skill) {
        when {
            skills.isSalonService && source == ResultKind.USER -> getView()?.showPageRange(userId, skills.id)
            skills.isSalonService -> getView()?.showPageCount(userId, skills.id)
            else -> getView()?.showSelectedFilters(skills.id, skills.parentSkillId, skills.duration, skills.price,
                currency.id, skills.isSaved)
        }
    }

    /** Opens the form for a new custom service of the master or the salon. */
    override fun resetFilters() {
        if (source == ResultKind.USER) getView()?.showCategoryCount(userId) else getView()?.showSelectedCategory(userId)
    }

    /**
     * A group header was tapped (its list position, its group index and whether it is open): the
     * group of the user's own services adds one, any other group opens or closes, and an opened
     * one is brought into view.
     */
    override fun setRangeFilter(min: Int, max: Int, enabled: Boolean) {
        if (categoryItems.getOrNull(max)?.isCustom == true) return resetFilters()
        getView()?.showSelectedFilter(max)
        if (!enabled) getView()?.showPage(min)
    }

    /** The details dialog's submit: the skill gets its duration and price and is attached. */
    override fun updateFilterParams(displayCount: Int, minValue: Int, maxValue: Int, createdAt: Double) {
        val skill = findSkill(displayCount, minValue) ?: return
        skill.duration = maxValue
        skill.price = createdAt
        skill.state = if (skill.state == SkillState.NORMAL || skill.state == SkillState.NEW_ATTACHED)
            SkillState.NEW_ATTACHED else SkillState.UPDATED
        showChanges()
    }

    /** The details dialog's remove: the skill is detached. */
    override fun showPriceRange(min: Int, max: Int) {
        val skill = findSkill(min, max) ?: return
        skill.state = SkillState.detach(skill.state)
        showChanges()
    }

    /** An own service the form added joins the own group. */
    override fun showBrand(brand: SalonSkills?) = changeOwnGroup { brand?.let { add(it) } }

    /** An own service the form changed takes its old one's place. */
    override fun showCategory(category: SalonSkills?) = changeOwnGroup {
        category?.let { changed -> replaceAll { if (it.id == changed.id) changed else it } }
    }

    /** An own service the form removed (its id) leaves the own group. */
    override fun showSortOrder(sortOrder: Int?) = changeOwnGroup { removeAll { it.id == sortOrder } }

    override fun showEmptyState() {
        getView()?.setRefreshing(categoryItems.isEmpty())
    }

    override fun showErrorMessage(errorCode: Int, errorMessage: String) {
        getView()?.showMessage(errorMessage)
    }

    /**
     * Sends the changes to the catalog skills (own services are saved by their form): a master's detached skills are
     * deleted and the attached or changed ones sent; a salon sends its attached skills, and those the server answers are
     * kept on the phone (ListSetter), where the salon's forms (the add-employee service picker) read them.
     */
    override fun saveSkills() {
        val screen = getView() ?: return
        val skills = categories.filter { it.id != -10 }.flatMap { it.subSkills.orEmpty() }
        val repository = appComponent.categoryRepository
        val save: Single<Any> = if (source == ResultKind.USER) {
            val removed = skills.filter { it.state == SkillState.DELETED || it.state == SkillState.DELETED_UPDATED }.map { it.id }
            val attach = repository.listMapRegions(skills)
            if (removed.isEmpty()) attach else repository.geocodeIds(removed).flatMap { attach }
        } else {
            repository.addMapLayers(userId, ArrayList(skills)).map { ListSetter(appComponent, userId)(it) as Any }
        }
        dispatchState(ViewState.DIALOG)
        save.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResetSubscriber(self, resManager, screen))
    }

    override fun proceed() = saveSkills()
}
