/*
 * Loads an existing skill into the edit form after the categories have arrived. An error or an
 * empty Optional re-enables the form through exitEditMode. A present skill switches to edit mode,
 * marks its categories attached inside presenter.groups, stores the skill and its id on the
 * presenter, and fills title, description, duration, price and group. It relies on
 * presenter.groups already being filled, which SkillListMapper does earlier in the chain built by
 * loadData.
 */
package app.click

import app.resources.ResourceProvider
import app.result.Optional
import app.skills.model.SalonSkills
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import observer.ViewCallbackObserver

class CustomSkillLoadCallback(
    private val presenter: CustomSkillPresenter<CustomSkillView?>,
    arg: ResourceProvider, view: CustomSkillView?
) : ViewCallbackObserver<Any>(arg, view) {
    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        CustomSkillPresenter.exitEditMode(presenter)
    }

    override fun onSuccess(value: Any) {
        (value as Optional<SalonSkills?>).value?.also {
            CustomSkillPresenter.enterEditMode(presenter)
            // Each category of the skill is looked up as a sub-skill of the group whose id equals
            // its parentSkillId; categories without a match are skipped silently.
            for (category in it.skills.orEmpty()) {
                presenter.groups.find { g -> g?.id == category.parentSkillId }
                    ?.subSkills
                    ?.find { s -> s.id == category.id }
                    ?.run {
                        state = SkillState.ATTACHED
                        presenter.groups.find { g -> g?.id == category.parentSkillId }?.attached = true
                    }
            }
            presenter.customSkill = it
            presenter.skillId = it.id
            presenter.view?.showSkillTitle(it.title)
            presenter.view?.showSkillDescription(it.description)
            val duration = it.duration
            // A duration of 0 or below is shown as "30", so a stored 0 never reaches the field.
            presenter.view?.showDuration(if (duration > 0) duration.toString() else "30")
            presenter.view?.showPrice(presenter.priceFormat.format(it.price))
            // The group is matched by uid against parentUid, not by id, so selectedGroup stays
            // null when no uid matches.
            presenter.selectedGroup = presenter.groups.find { c -> c?.uid == it.parentUid }
            presenter.view?.showGroupName(presenter.selectedGroup?.titleOrEmpty)
        } ?: CustomSkillPresenter.exitEditMode(presenter)
    }
}
