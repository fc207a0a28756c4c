/*
 * Forwards a tapped category from the fragment's adapter stream to the presenter's selectCategory.
 */
package filter

import app.skills.model.SkillCategory

internal class CategoryClickHandler(
    private val fragment: FilterFragment
) : (SkillCategory) -> Unit {

    override fun invoke(category: SkillCategory) {
        fragment.presenter.selectCategory(category)
    }
}
