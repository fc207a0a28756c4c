/*
 * Moves each given skill from its parent category into the pool category whose uid equals the
 * skill's `parentUid`. When the pool has no such category, it adds one built from the fetched
 * categories. `parent` returns to the pool only if skills remain in it.
 */
package app.panels

import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class SkillMergeCallback(private val items: List<Skill>?, private val parent: SkillCategory?, private val pool: ArrayList<SkillCategory>, resources: ResourceProvider, view: ProfileView?) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(t: Any) {
        t as List<SkillCategory>
        // A null items list means nothing is moved, and the parent is still checked at the end.
        for (item in items ?: ArrayList()) {
            var hasParent = false
            // Each matching pool category gets the item, so duplicate uids in the pool each
            // receive it.
            for (category in pool) {
                if (item.parentUid == category.uid) {
                    parent?.subSkills?.remove(item)
                    item.parentSkillId = category.id
                    category.subSkills?.add(item)
                    hasParent = true
                }
            }
            // Only unmatched items use the fetched list, and each fetched match appends a new
            // single-skill category. A later item with the same `parentUid` then finds that new
            // category in the pool and joins it.
            if (!hasParent) {
                for (category in t) {
                    if (category.uid == item.parentUid) {
                        parent?.subSkills?.remove(item)
                        item.parentSkillId = category.id
                        pool.add(SkillCategory(
                            category.id,
                            category.title,
                            category.description,
                            category.uid,
                            arrayListOf(item),
                            false
                        ))
                    }
                }
            }
        }
        // Example: the parent holds skills A and B, and only A's `parentUid` matches. B stays, so
        // the parent is appended after the moved categories.
        if (parent != null && parent.subSkills?.isNotEmpty() == true) {
            pool.add(parent)
        }
    }
}
