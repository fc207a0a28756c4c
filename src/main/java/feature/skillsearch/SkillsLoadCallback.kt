/*
 * Observer for the presenter's category load. On success it keeps only subskills whose appType
 * equals the logged-in user's sex, carries the presenter's earlier selection onto the fresh data,
 * and installs the result as masters before refreshing. On an error it sets the dialog state, then
 * uses the base handling.
 */
package feature.skillsearch

import app.resources.ResourceProvider
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class SkillsLoadCallback(private val presenter: SkillSearchPresenter2<*>,
      resources: ResourceProvider, viewRef: SkillSearchView?) : ViewCallbackObserver<List<SkillCategory>>(resources, viewRef) {

  override fun showError(error: String, ex: Throwable) {
    presenter.setState(ViewState.DIALOG)
    super.showError(error, ex)
  }

  override fun onSuccess(t: List<SkillCategory>) {
    val list = ArrayList(t)
    presenter.setState(ViewState.DIALOG)
    // A category whose subSkills were null gets an empty list.
    list.forEach {
      val filtered = arrayListOf<Skill>()
      it.subSkills?.forEach { skill ->
        if (skill.appType == presenter.userSharedPrefsManager.loggedInUserSex)
          filtered.add(skill)
      }
      it.subSkills = filtered
    }
    // For a category already present in masters with subskills, copies its attached flag and each
    // matching subskill's state, price and duration; old subskills missing from the new data are
    // skipped.
    list.forEach { category ->
      val master = presenter.masters.firstOrNull { it.id == category.id }
      if (master != null && !master.subSkills.isNullOrEmpty()) {
        category.attached = master.attached
        master.subSkills?.forEach {
          val servicePart =
              category.subSkills?.firstOrNull { skill -> skill.id == it.id }
          servicePart?.state = it.state
          servicePart?.price = it.price
          servicePart?.duration = it.duration
        }
      }
    }
    // Replaced only after the merge, because the merge reads the old masters.
    presenter.masters = ArrayList(list)
    presenter.fillRecentSkills(presenter.masters)
    presenter.refreshView()
  }

}
