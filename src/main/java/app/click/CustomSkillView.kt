package app.click

import app.base.BasePresenter
import app.skills.model.Skill
import app.skills.model.SkillCategory

/**
 * Callers in this package pass onDurationEntered the field's raw text, or an empty string when the
 * field is absent.
 */
interface CustomSkillPresenterContract<T : CustomSkillView> : BasePresenter<T> {
    fun showError(message: String)

    fun showProgress()

    fun hideProgress()

    fun showSkills(categories: List<SkillCategory>)

    fun showSkillDetails(skill: String, duration: String, price: String, description: String)

    fun showDuration(duration: Int)

    fun showSearchResult(searchResult: String)

    fun showMessage(title: String, message: String, action: String)

    fun showTimeSelector(duration: Int, step: Int, mode: Int)

    fun finishScreen()

    fun showDialog(title: String, message: String, positiveAction: String, negativeAction: String)

    fun onDurationEntered(duration: String)

    fun onSkillSelected(skill: Skill)
}
