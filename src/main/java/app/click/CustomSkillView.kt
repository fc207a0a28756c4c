/*
 * Declares the presenter contract for the custom skill screen, parameterized by a view type T
 * bounded by a nullable CustomSkillView.
 */
package app.click

import app.base.BasePresenter
import app.skills.model.Skill
import app.skills.model.SkillCategory

/**
 * Extends BasePresenter with the same view type T.
 */
interface CustomSkillPresenterContract<T : CustomSkillView?> : BasePresenter<T> {
    fun loadData(primaryId: Int, secondaryId: Int, skillId: Int)

    fun onDurationEntered(durationString: String)

    fun onGroupSelected(position: Int)

    fun finishScreen()

    fun onCategoriesSelected(groups: List<SkillCategory?>?)

    /**
     * All three arguments may be null.
     */
    fun onDurationChanged(new: String?, old: String?, durationString: String?)

    fun increaseDuration(durationString: String)

    fun decreaseDuration(durationString: String)

    fun showProgress()

    /**
     * Every form value arrives as a raw String, so parsing is left to the implementation.
     */
    fun saveSkill(title: String, description: String, price: String, durationString: String)

    fun removeSkill()

    fun onPriceChanged(title: String?, description: String?, timeString: String?, priceString: String?)

    fun onSkillSelected(skill: Skill)
}
