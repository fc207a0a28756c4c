/*
 * Snapshot of the advert form; getState returns it and its fields line up with restoreState's
 * parameters.
 */
package advert

import app.advert.Advert
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption

data class AdvertState(
    val advert: Advert?,
    val categories: ArrayList<SkillCategory>,
    val edit: Boolean,
    val date: String?,
    val selectedTypePos: Int,
    val advertTypes: ArrayList<AdvertOption>
)
