/*
 * Hands a selected Skill to the fragment presenter's toggleFavorite.
 */
package skills

import app.skills.model.Skill

class ProductSelectHandler(val presenter: SkillsFragment) : (Skill) -> Unit {

    override fun invoke(skills: Skill) {
        presenter.presenter.toggleFavorite(skills)
    }
}
