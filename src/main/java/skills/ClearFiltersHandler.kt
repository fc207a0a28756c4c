/*
 * Clears the presenter's filters on a Boolean event; the Boolean value itself is ignored.
 */
package skills

class ClearFiltersHandler(val presenter: SkillsFragment) : (Boolean) -> Unit {

    override fun invoke(aBoolean: Boolean) {
        presenter.presenter.resetFilters()
    }
}
