/*
 * Holds the select-skills state: categories are the source of selection, items are display
 * wrappers rebuilt from either categories or search results, and pickMode switches behaviour.
 * Queries longer than one character go through a debounced relay whose results reach
 * SearchObserver, while shorter ones cancel it and show the categories again. setCategories either
 * shows the given list or, in pick mode, reloads from the server and lets LoadCategoriesObserver
 * merge in the current selection. Every selection change ends in updateSelectionState so that the
 * confirm button follows the attached flags. setPickMode must come before setCategories, because
 * setCategories branches on the flag.
 */
package app.skills.select

import app.base.BasePresenter2
import app.booking.DataRepository
import app.booking.FunctionAdapter2
import app.categories.CategoriesMapper
import app.categories.ResultDispatcher
import app.resources.ResourceProvider
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import javax.inject.Inject
import java.util.concurrent.TimeUnit
import ui.model.ExpandableCategory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import com.jakewharton.rxrelay2.BehaviorRelay

/**
 * Presenter for the Select Skills screen.
 */
class SelectSkillsPresenterImpl<T : SelectSkillsView> @Inject constructor(
    val repository: DataRepository,
    val resManager: ResourceProvider
) : BasePresenter2<T>(repository, resManager), SelectSkillsPresenter<T> {

    /**
     * The Java setter is renamed because the generated setCategories(ArrayList) would clash with
     * the interface method of the same JVM signature.
     */
    @set:JvmName("assignCategories")
    var categories: ArrayList<SkillCategory> = arrayListOf()
    /**
     * Filled in place by rebuildItems; during a search it holds search results rather than the
     * stored categories.
     */
    var items: ArrayList<ExpandableCategory> = arrayListOf()

    /**
     * Renamed for the same reason as categories, to avoid a clash with setPickMode.
     */
    @set:JvmName("assignPickMode")
    var pickMode = false
    /**
     * Null until the first long query, and set back to null on a short one so the next long query
     * builds a new pipeline.
     */
    private var searchSubject: BehaviorRelay<String>? = null

    override fun search(query: String) {
        view?.setClearButtonVisible(query.isNotEmpty())
        view?.setEmptyState(false)

        val text = query.trim()
        val disposables = disposables

        // Example: " a " trims to "a" (length 1) and restores the full list, while "ab" is
        // searched.
        if (text.length > 1) {

            // A relay that exists has always received a value, because accept follows its
            // creation, so a new pipeline is built only after a reset.
            val hasSearchSubject = searchSubject?.hasValue() == true

            if (hasSearchSubject.not()) {
                val searchSubject = BehaviorRelay.create<String>()
                this.searchSubject = searchSubject

                // Waits 700 ms after the last query, skips a query equal to the previous one,
                // hands each notification to a ResultDispatcher wrapping ShowLoadingAction, and
                // switchMap drops an older request when a newer query arrives.
                val searchResults = searchSubject
                    .debounce(700, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .doOnEach(ResultDispatcher(ShowLoadingAction(this), 14))
                    .switchMap(FunctionAdapter2(SearchRequestFunction(this) as (String) -> Observable<List<SkillCategory>>, 19))
                if (searchResults != null) {
                    searchResults
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SearchObserver(this, resManager, view))
                }
            }

            searchSubject?.accept(text)

        } else {
            // This clears everything in the shared disposables, not just the search, so that a
            // late result cannot overwrite the restored list.
            disposables.clear()
            searchSubject = null
            view?.hideDialog()
            rebuildItems(categories)
            view?.showItems(items, pickMode)
            view?.setLoading(true)
            view?.setEmptyText(resManager.getEmptyText())
        }
    }

    /** In pick mode reloads the categories from the server keeping the current selection, otherwise shows the given ones. */
    override fun setCategories(categories: ArrayList<SkillCategory>) {
        view?.setEmptyText(resManager.getEmptyText())

        // The passed list is ignored here; the server result is merged in LoadCategoriesObserver,
        // so earlier choices survive the reload.
        if (pickMode) {
            dispatchState(ViewState.DIALOG)
            val skillsService = repository.skillsService
            val request = skillsService.api.loadEmploymentsSkillCategories()
            val mapFunction = FunctionAdapter2(CategoriesMapper(skillsService), 2)
            // CategoriesMapper converts the response through flatMap on the io scheduler, and the
            // result is delivered on the main thread.
            val categoriesRequest = request.flatMap(mapFunction).subscribeOn(Schedulers.io())
            categoriesRequest.observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoadCategoriesObserver(this, resManager, view))
        } else {
            this.categories = categories
            rebuildItems(categories)
            view?.showItems(items, pickMode)
            updateSelectionState()
        }
    }

    override fun setPickMode(pickMode: Boolean) {
        this.pickMode = pickMode
    }

    /** Collects selected skills grouped by category, saves to recent-searches list, and notifies the view. */
    override fun confirmSelection() {
        if (pickMode) {
            // Keeps attached categories and only their attached skills, putting them into new
            // SkillCategory objects passed true; a category with null subSkills is dropped.
            val selectedSkills = categories
                .filter { it.attached }
                .mapNotNull { category ->
                    category.subSkills
                        ?.filter { it.isAttached }
                        ?.let { attached ->
                            SkillCategory(
                                category.id,
                                category.titleOrEmpty,
                                category.description,
                                category.uid,
                                ArrayList(attached),
                                true
                            )
                        }
                }

            // Persist selected skill IDs to recent-searches list
            val ids = selectedSkills.flatMap { it.subSkills?.map { s -> s.id } ?: emptyList() }
            // Example: history [5,7,9] with selected ids [7,3] becomes [7,3,5,9], because
            // duplicates are removed before the new ids go to the front; at most the first 10 are
            // passed on.
            val searchList = repository.settingsService.listSearchHistory()
            searchList.removeAll(ids)
            searchList.addAll(0, ids)
            val trimmed = if (searchList.size > 10) searchList.subList(0, 10) else searchList
            repository.settingsService.removeSearchIds(trimmed)

            view?.showSelectedSkills(ArrayList(selectedSkills))
        } else {
            view?.showCategories(categories)
        }
    }

    override fun clearSelection() {
        categories.forEach { category ->
            category.attached = false
            category.subSkills?.forEach { skill ->
                skill.prevState = skill.state
                // prevState keeps the value from before the reset, and the new state is derived
                // from initialState, not from the current state.
                skill.state = SkillState.detach(skill.initialState)
            }
        }
        view?.resetSelectionUi()
        updateSelectionState()
    }

    override fun toggleSkill(item: Skill?, isChecked: Boolean) {
        item?.let { skill ->
            skill.prevState = skill.state
            // The parent is found by matching parentSkillId to a category id; with no match, only
            // the skill changes.
            val parent = categories.find { category -> category.id == skill.parentSkillId }
            if (isChecked) {
                skill.state = SkillState.ATTACHED
                parent?.attached = true
            } else {
                skill.state = SkillState.NORMAL
                // On uncheck the category stays attached only if some sibling reports isSaved;
                // siblings that are ATTACHED but not saved are not counted.
                parent?.attached = parent?.subSkills?.firstOrNull { it.isSaved } != null
            }
            updateSelectionState()
        }
    }

    /**
     * Refilled in place, so the list instance already handed to showItems is the one that changes.
     */
    fun rebuildItems(source: List<SkillCategory>) {
        items.clear()
        source.forEach { items.add(ExpandableCategory(it)) }
    }

    fun updateSelectionState() {
        // The button is enabled whenever any category is attached; only in pick mode does its
        // visibility follow as well, otherwise visibility is left unchanged.
        val anySelected = categories.any { it.attached }
        view?.setConfirmEnabled(anySelected)
        if (pickMode) {
            view?.setConfirmVisible(anySelected)
        }
    }
}
