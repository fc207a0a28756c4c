/*
 * Contract for loading tutorial pages, tracking the current page and finishing the tutorial.
 */
package tutorial.schedule

import app.base.BasePresenter
import app.mvp.view.BaseView

interface TutorialSchedulePresenter<T : BaseView> : BasePresenter<T> {

    fun loadItems()

    fun setCurrentPage(page: Int)

    fun finishTutorial()
}
