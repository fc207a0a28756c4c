package app.booking

import app.domain.master.Master
import app.skills.model.Skill

internal class CategoryAssigner(private val categories: List<Skill>) : Function2<Master, kotlin.collections.List<*>, Master> {
    /**
     * This parameter shadows the property, so this.categories refers to the constructor's list.
     */
    override fun invoke(master: Master, categories: kotlin.collections.List<*>): Master {
        master.selectedCategories = wh.a_2.c0(master.categoryIds, categories)
        wh.a_2.i1(master.selectedCategories, this.categories)
        return master
    }
}
