/*
 * Builds the presenter's SearchResult from a suggestion result and a skill list, using empty lists
 * when users or salons are null.
 */
package feature.skillsearch

import app.search2.SearchResult
import app.skills.model.Skill

object SearchResultCombiner: (SearchResult, List<Skill>) -> SkillSearchPresenter2.SearchResult {
  override fun invoke(masterResult: SearchResult, skills: List<Skill>): SkillSearchPresenter2.SearchResult {
    return SkillSearchPresenter2.SearchResult(masterResult.getUsers() ?: arrayListOf(),
        masterResult.getSalons() ?: arrayListOf(), skills)
  }

}
