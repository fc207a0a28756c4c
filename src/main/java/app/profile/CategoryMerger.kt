/*
 * Moves each service skill from a salon's catch-all services category under its real parent
 * category once the full category list is loaded. The `selected` list, owned by the caller, is
 * changed in place. A skill first looks for its parent among the selected categories. Failing
 * that, it looks in the loaded list and makes a new selected category. The catch-all category is
 * added last, and only if some skills are left in it.
 */
package app.profile

import app.resources.ResourceProvider
import app.skills.model.Skill
import app.skills.model.SkillCategory
import observer.ViewCallbackObserver

internal class CategoryMerger(
        private val categories: List<Skill>?,
        private val category: SkillCategory?,
        private val selected: ArrayList<SkillCategory>,
        resManager: ResourceProvider,
        attachedView: ChatView?) : ViewCallbackObserver<Any>(resManager, attachedView) {

    override fun onSuccess(t: Any) {
        val skillList = t as List<SkillCategory>
        if (categories != null) {
            for (skill in categories) {
                var isAdded = false
                // Each selected parent with a matching uid receives the skill, so duplicate uids
                // attach it more than once.
                for (parent in selected) {
                    if (skill.parentUid == parent.uid) {
                        category?.subSkills?.remove(skill)
                        skill.parentSkillId = parent.id
                        parent.subSkills?.add(skill)
                        isAdded = true
                    }
                }

                if (isAdded.not()) {
                    // the parent is not among the selected categories yet: add it with this skill
                    skillList.forEach {
                        if (it.uid == skill.parentUid) {
                            category?.subSkills?.remove(skill)
                            skill.parentSkillId = it.id
                            // Later skills with the same parentUid then find this new entry in
                            // `selected`. For example, skills A and B under "p9" give one "p9"
                            // category holding both.
                            selected.add(SkillCategory(it.id, it.title, it.description, it.uid, arrayListOf(skill)))
                        }
                    }
                }
            }
        }

        // If every skill found a parent, the emptied services category is left out.
        if (category != null && !category.subSkills.isNullOrEmpty()) {
            selected.add(category)
        }
    }
}
