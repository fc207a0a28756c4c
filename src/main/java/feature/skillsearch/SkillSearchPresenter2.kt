/*
 * Drives the skill search screen. It keeps the loaded categories (masters) as mutable selection
 * state, mirrors those with subskills into recentSkills for the view, and runs the name search.
 * Loading goes through SkillsLoadCallback, which merges the earlier selection into fresh data.
 * Query text feeds a debounced BehaviorRelay whose pipeline maps queries through SearchQueryMapper
 * and resets the indicators through SearchErrorHandler. Selection methods change masters and their
 * skills in place, then call fillRecentSkills, refreshView or updateAttachedState so the view and
 * the filter indicator follow; several also set the shared static SkillCategoryAdapter.allEmpty.
 */
package feature.skillsearch

import analytics.Analytics
import app.base.BasePresenter2
import app.booking.AppRepository
import app.prefs.LoginPrefs
import app.prefs.MetroSyncPrefs
import app.resources.ResourceProvider
import app.search2.FoundMasterByName as FoundMaster
import app.search2.FoundSalonByName as FoundSalon
import app.search2.ResultKind
import app.search2.SearchResultItem
import app.skills.filterBySkill
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.ui.adapter.SkillCategoryAdapter
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import io.reactivex.android.schedulers.AndroidSchedulers
import observer.ViewCallbackObserver
import com.jakewharton.rxrelay2.BehaviorRelay
import ui.model.ExpandableCategory
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SkillSearchPresenter2<T : SkillSearchView> @Inject constructor(
  val appRepository: AppRepository,
  val resManager: ResourceProvider,
  val settingsPrefsManager: MetroSyncPrefs,
  val userSharedPrefsManager: LoginPrefs) : BasePresenter2<T>(appRepository, resManager), SkillSearchPresenter<T> {

  /**
   * SearchResultCombiner always fills the nullable lists, using empty lists in place of null.
   */
  class SearchResult(
    val foundMasters: List<FoundMaster>?,
    val foundSalons: List<FoundSalon>?,
    val skills: List<Skill>)

  companion object {
    fun createSkillsFilter(value: Int)
      = ListRow(RowType.SKILLS, value)

    fun createMastersFilter(value: Int)
      = ListRow(RowType.MASTERS, value)

    fun createSalonsFilter(value: Int)
      = ListRow(RowType.SALONS, value)
  }

  /**
   * Null means no search pipeline exists; it is created on the first non-blank query and set back
   * to null when the query turns blank.
   */
  var searchSubject: BehaviorRelay<String>? = null
  /**
   * Its attached and selectedAll flags and its subskill states are the selection state;
   * setCategories and SkillsLoadCallback replace the whole list.
   */
  var masters = arrayListOf<SkillCategory>()
  /**
   * Cleared and refilled rather than reassigned, so the same instance is handed to the view each
   * time.
   */
  val recentSkills = arrayListOf<ExpandableCategory>()

  /**
   * SkillsLoadCallback merges the loaded categories into masters on the main thread.
   */
  override fun loadSkills() {
    dispatchState(ViewState.DIALOG)
    appRepository.loadSkills()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(SkillsLoadCallback(this, resManager, view))
  }

  /**
   * The indicator is on when at least one category in masters is attached.
   */
  fun updateAttachedState() {
    val attached = masters.firstOrNull { it.attached }
    view?.notifyFilterChanged(attached != null)
  }

  fun refreshView() {
    view?.setSkillsList(recentSkills)
    updateAttachedState()
  }

  /**
   * Categories with null or empty subSkills are dropped, e.g. three categories with one empty give
   * two entries. The local val shadows the field, hence this.recentSkills below.
   */
  fun fillRecentSkills(list: ArrayList<SkillCategory>) {
    recentSkills.clear()
    val recentSkills = list
        .filter { !it.subSkills.isNullOrEmpty() }
        .map { ExpandableCategory(it) }
    this.recentSkills.addAll(recentSkills)
  }

  /**
   * A null id returns before anything else, including the tutorial check. The tutorial dialog
   * shows once, tracked by a boolean pref. When selected, only the category matching categoryId
   * ends up attached and fully selected with all subskills ATTACHED; every other category is
   * cleared and its subskills set to NORMAL. When not selected, onEmptyState detaches everything.
   */
  override fun onSearchResult(selected: Boolean, categoryId: Int?) {
    if (categoryId == null) {
      return
    }
    val prefs = settingsPrefsManager
    val tutorialEditUserShowed = "tutorial_edit_user_showed".let {
      prefs.getBoolean(it)
    }
    if (!tutorialEditUserShowed) {
      view?.showTutorialDialog()
      prefs.putBoolean("tutorial_edit_user_showed", true)
    }
    if (selected) {
      masters.forEach {
        it.attached = (it.id == categoryId)
        it.selectedAll = (it.id == categoryId)
        it.subSkills?.forEach { skill ->
          skill.state = if (it.id == categoryId) SkillState.ATTACHED else SkillState.NORMAL
        }
      }
    } else  {
      onEmptyState()
    }
    // Runs after either branch so recentSkills and the view show the new states.
    fillRecentSkills(masters)
    refreshView()
  }

  override fun onTypeChanged(type: ResultKind) {
    view?.onNavigateBack()
    Analytics.logEvent("search_by_name_count")
    view?.onTypeSelected(type)
  }

  /**
   * The list holds the same SkillCategory objects as masters, so assigning the trimmed subSkills
   * also trims them inside masters.
   */
  override fun resetSearch() {
    val list = arrayListOf<SkillCategory>(*masters.filter { it.attached }.toTypedArray())
    list.forEach {
      val skills = it.subSkills?.filter { it.isAttached } ?: arrayListOf()
      it.subSkills = arrayListOf(*skills.toTypedArray())
    }
    view?.deliverResults( ArrayList(list))
  }

  /**
   * Stores prevState before the change. On deselect the parent stays attached only if some
   * subskill still reports isSaved. If no category matches parentSkillId, only the skill itself
   * changes.
   */
  override fun onSkillSelected(skill: Skill?, selected: Boolean) {
    if (skill == null) {
      return
    }
    skill.prevState = skill.state
    val mastersOfSkill = masters.firstOrNull { it.id == skill.parentSkillId }
    if (selected) {
      skill.state =  SkillState.ATTACHED
      mastersOfSkill?.attached = true
    } else {
      skill.state =  SkillState.NORMAL
      val anySelected = mastersOfSkill?.subSkills?.firstOrNull{it.isSaved} != null
      mastersOfSkill?.attached = anySelected
    }
    // True when the parent has no ATTACHED subskill or no parent was found.
    SkillCategoryAdapter.allEmpty = mastersOfSkill?.subSkills?.firstOrNull{it.state == SkillState.ATTACHED} == null
    updateAttachedState()
  }

  override fun setCategories(list: ArrayList<SkillCategory>?) {
    // A null list clears the categories.
    masters = list ?: arrayListOf()
  }

  /**
   * Blank text stops the search and restores the skill list. A relay that already holds a value
   * just receives the query. Otherwise a new relay and pipeline are built.
   */
  override fun onQueryChanged(text: String) {
    view?.setClearIconVisible(!text.isBlank())
    view?.setSearchIconVisible(text.isBlank())
    val query = text.trim()
    if (query.isBlank()) {
      disposables.clear()
      searchSubject = null
      view?.hideDialog()
      refreshView()
      view?.setLoading(true)
      view?.setProgressVisible(false)
    } else if (searchSubject?.hasValue() == true) {
      searchSubject?.accept(query)
    } else {
      // Debounce plus distinctUntilChanged: typing "ha" then "hair" within 700 ms sends only
      // "hair", and repeating the same text sends nothing new.
      searchSubject = BehaviorRelay.create()
      searchSubject
          ?.debounce(700, TimeUnit.MILLISECONDS)
          ?.distinctUntilChanged()
          ?.doOnEach(SearchErrorHandler(this))
          ?.switchMap(SearchQueryMapper(this))
          ?.observeOn(AndroidSchedulers.mainThread())
          ?.subscribe(RemoveClientDialogFragment(this, resManager, view = view))
      // Seeds the relay so the next call takes the hasValue branch instead of building another
      // pipeline.
      searchSubject?.accept(query)
    }
  }

  /**
   * Every category is detached, and each subskill keeps its old state in prevState before
   * SkillState.detach maps it. The method ends with allEmpty true and the indicator off.
   */
  override fun onEmptyState() {
    masters.forEach {
      it.attached = false
      it.selectedAll = false
      it.subSkills?.forEach {
        it.prevState = it.state
        it.state = SkillState.detach(it.prevState)
      }
    }
    view?.refreshSkills()
    refreshView()
    SkillCategoryAdapter.allEmpty = true
    updateAttachedState()
  }

  override fun onCategorySelected(serviceProvider: SearchResultItem) {
    val type = serviceProvider.getType()

    // Unknown types give null, which matches no branch and does nothing.
    val resultKind = ResultKind.values().firstOrNull { it.value == type }
    when (resultKind) {
      ResultKind.values()[0] -> {
        view?.showMessage(serviceProvider.id)
      }
      ResultKind.values()[1] -> {
        view?.showErrorMessage(serviceProvider.id)
      }
      else -> {}
    }
  }

  /**
   * Moves the skill id to the front of the recent ids without duplicates and saves at most ten,
   * e.g. [4,7,9] with 7 selected becomes [7,4,9]. It then loads the parent category and delivers
   * only matches for the skill, delivering nothing when none match.
   */
  override fun onServiceSelected(skill: Skill) {
    view?.onNavigateBack()
    Analytics.logEvent("search_add_category_select_count")
    var serviceId = skill.id
    appRepository.apply {
      val searchIds = searchRepository.serviceIds
      if (searchIds.contains(serviceId)) {
        searchIds.remove(serviceId)
      }
      searchIds.add(0, serviceId)
      val subList = if (searchIds.size > 10) searchIds.subList(0, 10) else searchIds
      searchRepository.saveSearchIds(subList)
      loadServices(skill.parentSkillId)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(object: ViewCallbackObserver<List<SkillCategory>>(resManager, view) {
              override fun onSuccess(t: List<SkillCategory>) {
                val deliverList = t.filterBySkill(skill)
                if (deliverList.isNotEmpty())
                  view?.deliverResults(deliverList)
              }
          })
    }
  }

  override fun onFilterClosed() {
    refreshView()
  }
}
