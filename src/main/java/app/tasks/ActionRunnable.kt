/*
 * Runs one of five deferred UI actions chosen by kind. Target is cast to the type that branch
 * needs, and position is the single integer each branch uses.
 */
package app.tasks

import androidx.core.content.res.ResourcesCompat as FontLoader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import app.event2.EventEditPresenter
import app.event2.SalonChangeSubscriber
import app.event2.ServiceProviderView
import app.feedback.evaluate.EvaluateEventFragment
import app.fragments.SearchFragment
import feature.skillsearch.SkillSearchFragment
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Any kind other than 0 to 3 takes the last branch, so the target must then be a
 * SkillSearchFragment.
 */
class ActionRunnable(val position: Int, val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val callback = target as FontLoader.FontCallback
                callback.onFontRetrievalFailed(position)
            }
            1 -> {
                val activity = target as EventDetailsActivity
                // Showing is skipped while a fragment with this tag is attached, so running twice
                // does not stack two evaluation dialogs.
                if (activity.supportFragmentManager.findFragmentByTag("evaluate_event") == null) {
                    val fragment = EvaluateEventFragment.newInstance(position)
                    fragment.show(activity.supportFragmentManager, "evaluate_event")
                }
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val presenter = target as EventEditPresenter<ServiceProviderView>
                // Position is used as the event id. The loaded event is delivered on the main
                // thread to a subscriber built from the presenter, its resource manager and its
                // view.
                val source = presenter.interactor.getEventById(position)
                val scheduler = AndroidSchedulers.mainThread()
                val observed = source.observeOn(scheduler)
                observed.subscribe(SalonChangeSubscriber(presenter, presenter.resourceManager, presenter.view as ServiceProviderView))
            }
            3 -> {
                val fragment = target as SearchFragment
                val behavior = fragment.bottomSheetBehavior
                // Position becomes the peek height in pixels. Nothing happens when the fragment
                // has no bottom sheet behavior.
                behavior?.setPeekHeight(position)
            }
            else -> {
                val fragment = target as SkillSearchFragment
                val view = fragment.findCachedView(R.id.recyclerAllSkills) as RecyclerView?
                val layoutManager = view?.layoutManager
                // A missing view or a layout manager that is not linear leaves the list
                // unscrolled. Otherwise the item at position is placed at the top with zero
                // offset.
                val linearLayoutManager = layoutManager as? LinearLayoutManager
                linearLayoutManager?.scrollToPositionWithOffset(position, 0)
            }
        }
    }
}
