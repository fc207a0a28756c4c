/*
 * Sets attached on the first category whose id equals the presenter's selectedCategoryId, changing
 * the list in place and returning the same list. If no id matches, the list comes back unchanged.
 */
package filter

import app.skills.model.SkillCategory

internal class SelectedCategoryMarker(
    private val presenter: FilterPresenterImpl<FilterView>
) : (List<SkillCategory>) -> List<SkillCategory> {

    override fun invoke(list: List<SkillCategory>): List<SkillCategory> {
        list.firstOrNull { it.id == presenter.selectedCategoryId }?.attached = true
        return list
    }
}
