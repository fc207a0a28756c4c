/*
 * Hands a tapped Skill to the fragment presenter's openProduct.
 */
package skills

import app.skills.model.Skill

class ProductOpenHandler(val presenter: SkillsFragment) : (Skill) -> Unit {

    override fun invoke(skills: Skill) {
        presenter.presenter.openProduct(skills)
    }
}
