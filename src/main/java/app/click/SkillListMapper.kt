/*
 * Acts as the flatMap step when an existing skill is edited. It stores the fetched categories on
 * the presenter, then returns a Single that loads the skill through CallableLoader when only
 * primaryId is set, and through ResultCallable otherwise.
 */
package app.click

import app.async.ResultCallable
import app.booking.CallableLoader
import app.skills.model.SkillCategory
import io.reactivex.Single

class SkillListMapper(
    private val presenter: CustomSkillPresenter<CustomSkillView?>,
    private val skillId: Int
) : (List<SkillCategory?>) -> Single<Any> {
    override fun invoke(skills: List<SkillCategory?>): Single<Any> {
        presenter.groups = ArrayList(skills)
        return (if (presenter.primaryId != -1 && presenter.secondaryId == -1)
            Single.fromCallable(CallableLoader(presenter.skillRepository, skillId))
        else Single.fromCallable(
            ResultCallable(
                skillId, 2, presenter.skillRepository
            )
        ))
    }
}
