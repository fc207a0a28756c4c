/*
 * Screen contract the tutorial presenter drives: show the chosen item types, move the page
 * selection and close.
 */
package tutorial.schedule

import app.mvp.view.BaseView
import com.selbenia.feelqueen.ui.activities.tutorial_events_schedule.TutorialScheduleItemType

interface TutorialScheduleView : BaseView {

    fun showScheduleItems(list: List<TutorialScheduleItemType>?)

    fun selectPage(currentPage: Int)

    fun deselectPage(currentPage: Int)

    fun finishTutorial()
}
