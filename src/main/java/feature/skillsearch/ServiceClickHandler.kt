/*
 * Gets clicks from the section adapter's providerClicks stream, at most one per second, as wired
 * in SkillSearchFragment.onViewCreated.
 */
package feature.skillsearch

import app.skills.model.Skill

/**
 * Service click.
 * Forwards to presenter.onServiceSelected().
 */
class ServiceClickHandler(
    private val fragment: SkillSearchFragment
) : Function1<Skill, Unit> {
    override fun invoke(skill: Skill) {
        fragment.presenter.onServiceSelected(skill)
    }
}
