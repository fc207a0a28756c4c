/*
 * Decides which tutorial pages to show from the logged-in user's role and keeps track of the
 * selected pager page. loadItems uses a fixed set for admins and every item type when the stored
 * salon id is -1. Otherwise it loads the user asynchronously and picks a set from the Boolean
 * result. setCurrentPage keeps currentPage in step with the view's selection, and finishTutorial
 * stores a completion flag before closing. Every view call goes through the nullable view, so it
 * is skipped when no view is attached.
 */
package tutorial.schedule

import app.base.BasePresenter2
import app.booking.SkillsLoader
import app.prefs.LoginPrefs
import app.prefs.MetroSyncPrefs
import app.resources.ResourceProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import com.selbenia.feelqueen.ui.activities.tutorial_events_schedule.TutorialScheduleItemType
import javax.inject.Inject
import observer.ViewCallbackObserver
import io.reactivex.schedulers.Schedulers

class TutorialSchedulePresenterImpl<T : TutorialScheduleView> @Inject internal constructor(
    private val dataRepository: SkillsLoader,
    private val resManager: ResourceProvider,
    private val settingsPrefsManager: MetroSyncPrefs,
    private val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(dataRepository, resManager), TutorialSchedulePresenter<T> {

    /**
     * Starts at 0, matching the first page, so an initial setCurrentPage(0) does nothing.
     */
    private var currentPage = 0

    override fun loadItems() {
        if (userPrefsManager.isLoggedInUserAdmin()) {
            showItems(
                listOf(
                    TutorialScheduleItemType.CREATE_EVENT,
                    TutorialScheduleItemType.CRETE_EVENT_ANY_TIME,
                    TutorialScheduleItemType.EDIT_SCHEDULE
                )
            )
        } else
            if (userPrefsManager.getLoggedInSalonId() == -1) {
                // values() gives every item type in declaration order.
                showItems(TutorialScheduleItemType.values().toList())
            } else {
                // The user is loaded on the io scheduler and delivered on the main thread, so
                // showItems reaches the view on the UI thread.
                dataRepository.userRepository
                    .loadUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ViewCallbackObserver<Boolean>(resManager, view) {
                        override fun onSuccess(item: Boolean) {
                            // true shows three pages with SWIPE between CREATE_EVENT and
                            // CRETE_EVENT_ANY_TIME; false shows only SWIPE.
                            if (item) {
                                showItems(
                                    listOf(
                                        TutorialScheduleItemType.CREATE_EVENT,
                                        TutorialScheduleItemType.SWIPE,
                                        TutorialScheduleItemType.CRETE_EVENT_ANY_TIME
                                    )
                                )
                            } else {
                                showItems(listOf(TutorialScheduleItemType.SWIPE))
                            }
                        }

                        // A failed load falls back to the same single SWIPE page instead of
                        // surfacing the error.
                        override fun showError(error: String, ex: Throwable) {
                            showItems(listOf(TutorialScheduleItemType.SWIPE))
                        }
                    })
            }
    }

    private fun showItems(items: List<TutorialScheduleItemType>?) {
        view?.showScheduleItems(items)
    }

    override fun setCurrentPage(page: Int) {
        // The old page is deselected before the new one is selected; for example, going from 0 to
        // 2 calls deselectPage(0), then selectPage(2). The same page again is a no-op.
        if (page != currentPage) {
            view?.deselectPage(currentPage)
            currentPage = page
            view?.selectPage(page)
        }
    }

    override fun finishTutorial() {
        // The flag is written even when no view is attached to receive finishTutorial.
        settingsPrefsManager.putBoolean("tutorial_event_schedule_showed", true)
        view?.finishTutorial()
    }
}
