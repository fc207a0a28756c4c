/*
 * Pairs working time with a category list unchanged, for use as a combining function over two
 * sources.
 */
package app.profile

import app.model.WorkingTime

internal object WorkingTimeCategoryZip : (WorkingTime, List<*>) -> Pair<WorkingTime, List<*>> {

    override fun invoke(workingTime: WorkingTime, categoryList: List<*>): Pair<WorkingTime, List<*>> {
        return Pair(workingTime, categoryList)
    }
}
