package app.event2

import app.resources.ResourceProvider
import app.skills.model.Skill
import app.skills.model.SkillCategory
import kotlin.jvm.internal.Ref
import observer.ViewCallbackObserver

/**
 * Regroups the given skills under categories, then shows the skills dialog.
 */
class ServiceProviderMergeSubscriber(
  private val skills: List<Skill>?,
  private val categoryRef: Ref.ObjectRef<SkillCategory>,
  private val categories: ArrayList<SkillCategory>,
  private val presenter: EventEditPresenter<ServiceProviderView>,
  private val selectedId: Int?,
  resources: ResourceProvider,
  view: ServiceProviderView?
) : ViewCallbackObserver<List<SkillCategory>>(resources, view) {

  override fun onNext(categoriesResponse: List<SkillCategory>) {
    skills?.forEach { skill ->
      var added = false
      // A skill whose parentUid matches a known category is moved there, out of the fallback
      // category held in categoryRef.
      for (parent in categories) {
        if (skill.parentUid == parent.uid) {
          categoryRef.element.subSkills?.remove(skill)
          skill.parentSkillId = parent.id
          parent.subSkills?.add(skill)
          added = true
        }
      }
      // Otherwise the fetched categories are searched, and each match adds a new, collapsed
      // category holding only this skill.
      if (!added) {
        for (category in categoriesResponse) {
          if (category.uid == skill.parentUid) {
            categoryRef.element.subSkills?.remove(skill)
            skill.parentSkillId = category.id
            categories += SkillCategory(
              category.id,
              category.title,
              category.description,
              category.uid,
              arrayListOf(skill),
              false
            )
          }
        }
      }
    }

    // The fallback category is appended only if some skills remain in it after the moves.
    categoryRef.element?.subSkills?.takeIf(Collection<*>::isNotEmpty)?.let { items ->
      categories += categoryRef.element!!
    }
    val currentMasterEvent = presenter.event.isCurrentMasterEvent
    presenter.showSkillsDialog(categories, selectedId, currentMasterEvent)
  }
}
