/*
 * Receives the fallback skills from loadFallbackSkills, and a non-empty list replaces
 * presenter.skills and is shown. Progress is hidden on every outcome, and skillsLoaded is set to
 * false so onRefresh keeps retrying the full list.
 */
package main

import app.resources.ResourceProvider
import app.skills.model.Skill
import observer.ViewCallbackObserver

class SkillsCallback(private val presenter: SearchPresenter<*>, resources: ResourceProvider, view: SearchView?) : ViewCallbackObserver<List<Skill>>(resources, view) {
    override fun onSuccess(data: List<Skill>) {
        if (data.isNotEmpty()) {
            with (presenter) {
                skillsLoaded = false
                skills = ArrayList(data)
                view?.showSkills(skills)
            }
        }
        presenter.view?.hideProgress()
    }

    override fun showError(error: String, e: Throwable) {
        presenter.view?.hideProgress()
    }
}
