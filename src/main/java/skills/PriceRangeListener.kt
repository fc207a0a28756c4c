/*
 * Passes a min/max range and its enabled flag to the presenter's range filter and always returns
 * true.
 */
package skills

import listeners.DropPredicate

class PriceRangeListener(val presenter: SkillsFragment) : DropPredicate {

    override fun canDrop(min: Int, max: Int, enabled: Boolean): Boolean {
        presenter.presenter.setRangeFilter(min, max, enabled)
        return true
    }
}
