/*
 * Moves each advert out of the source category into the category whose uid equals its parentUid.
 * It first searches the existing list and otherwise builds a new category from the fetched
 * response. The existing list is changed in place. The source category is appended only if
 * sub-skills remain.
 */
package advert

import app.resources.ResourceProvider
import app.skills.model.Skill
import app.skills.model.SkillCategory
import observer.ViewCallbackObserver

class AdvertSortTask(
    private val adverts: List<Skill>?,
    private val sourceCategory: SkillCategory?,
    private val categories: ArrayList<SkillCategory>,
    resources: ResourceProvider,
    view: AdvertSortView?,
) : ViewCallbackObserver<Any>(resources, view) {
    override fun onSuccess(t: Any) {
        val response = t as List<SkillCategory>
        var new: Boolean
        adverts?.forEach { advert ->
            new = true
            categories.forEach {
                // No break: an advert matching several categories is added to each, and new stays
                // false once any match is found.
                if (advert.parentUid == it.uid) {
                    sourceCategory!!.subSkills?.remove(advert)
                    advert.parentSkillId = it.id
                    it.subSkills?.add(advert)
                    new = false
                }
            }
            if (new) {
                response.forEach {
                    if (it.uid == advert.parentUid) {
                        // sourceCategory must be non-null whenever a match occurs here or above.
                        sourceCategory!!.subSkills?.remove(advert)
                        advert.parentSkillId = it.id
                        categories.add(
                            SkillCategory(it.id, it.title, it.description, it.uid, arrayListOf(advert), false)
                        )
                    }
                }
            }
        }
        sourceCategory?.subSkills?.let {
            if (it.isNotEmpty()) {
                categories.add(sourceCategory)
            }
        }
    }
}
