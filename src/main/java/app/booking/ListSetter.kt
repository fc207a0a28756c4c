/*
 * Sends the sub-skill list to updateMapRoutes under the constructor's it value and returns the
 * list unchanged.
 */
package app.booking


class ListSetter(private val skillsUseCase: SkillsUseCase, val it: Int) : Function1<List<SubSkill>, List<SubSkill>> {
    override fun invoke(list: List<SubSkill>): List<SubSkill> {
        skillsUseCase.categoryRepository.updateMapRoutes(it, list)
        return list
    }
}
