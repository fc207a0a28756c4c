package feature.skillsearch

import analytics.Analytics
import app.skills.model.Skill
import listeners.ValueChangeListener

/**
 * Handles service cell presses in the skills list: hides the keyboard,
 * logs the event and forwards the selection to the presenter.
 */
class ServiceCellPressListener(
    private val owner: SkillSearchFragment
) : ValueChangeListener<Skill> {
    /**
     * Set as valueListener on the skills adapter. The selected flag goes into the presenter
     * parameter named position.
     */
    override fun onValueChanged(
        skill: Skill,
        selected: Boolean
    ) {
        owner.onNavigateBack()
        Analytics.getInstance().logEvent("SEARCH_ServicesTable_CELL_PRESSED")
        owner.presenter.onSkillSelected(skill, selected)
    }
}
