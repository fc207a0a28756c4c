/*
 * Gets result types from the section adapter's serviceClicks stream, at most one per second, as
 * wired in SkillSearchFragment.onViewCreated.
 */
package feature.skillsearch

import app.search2.ResultKind

/**
 * Result type click.
 * Forwards to presenter.onTypeChanged().
 */
class SkillTypeHandler(
    private val fragment: SkillSearchFragment
) : Function1<ResultKind, Unit> {
    override fun invoke(type: ResultKind) {
        fragment.presenter.onTypeChanged(type)
    }
}
