/*
 * Declares the screen calls that CustomSkillPresenter makes while loading, editing, saving and
 * removing a custom skill. The presenter always reaches them through its nullable view, so no call
 * happens when no view is attached.
 */
package app.click

import app.mvp.view.BaseView
import app.skills.model.SalonSkills
import app.skills.model.SkillCategory

interface CustomSkillView : BaseView {
    fun refreshDuration()

    fun refreshPrice()

    fun setFormEnabled(enabled: Boolean)

    fun setHasDuration(hasDuration: Boolean)

    fun setLoading(loading: Boolean)

    fun setSubmitEnabled(enabled: Boolean)

    fun showCurrency(currency: String?)

    /**
     * The presenter passes "" to clear the field when the duration reaches zero.
     */
    fun showDuration(duration: String?)

    fun showDurationHint(hint: String?)

    fun showSavedSkill(savedSkills: SalonSkills?)

    /**
     * selectedGroupPosition is -1 when the presenter's selected group matches none of the names.
     */
    fun showGroupList(groups: ArrayList<String?>?, selectedGroupPosition: Int)

    fun showGroupName(name: String?)

    fun showGroups(groups: ArrayList<SkillCategory?>?)

    fun showPrice(price: String?)

    fun showSaved()

    fun showSkillDescription(description: String?)

    fun showSkillSaved(id: Int)

    fun showSkillTitle(title: String?)

}
