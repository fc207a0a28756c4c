package app.booking

import app.skills.model.SalonSkills

// --- Updates the skill at the given position, or adds it, and returns it. ---
class CategoryUpdater(val requestCode: Int, val mode: Int, val owner: CategoryHost) :
    (SalonSkills) -> SalonSkills {
    override fun invoke(skill: SalonSkills): SalonSkills {
        val host = owner
        val code = requestCode
        // The skill is updated at requestCode only when requestCode is not -1 and mode is -1. Any
        // other combination adds it as a new skill.
        if (code != -1 && mode == -1) host.categoryRepository.updateMapArea(
            code,
            skill
        )
        else host.categoryRepository.saveMapArea(skill)
        return skill
    }
}
