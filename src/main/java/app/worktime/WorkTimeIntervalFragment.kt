/*
 * Screen that shows the weekly working intervals and a list of suggested free times. On attach it
 * builds the presenter, attaches itself as the view and hands over the result kind, working time,
 * master and skill categories read from its arguments. When the view is created it sets up both
 * recyclers, routes every LocalDateTime emitted by the free-times adapter to presenter.selectTime,
 * and only then asks the presenter to load free and near times. The presenter answers through the
 * ScheduleView callbacks below, which fill the adapters or toggle view groups.
 */
package app.worktime

import app.ui.dimension
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import navigation.ActivityFinder
import app.domain.master.Master
import app.event2.EventOpenType
import app.model.WorkingTime
import app.search2.ResultKind
import app.skills.model.SkillCategory
import app.ui.adapter.MixedItemAdapter
import app.ui.adapter.WorkIntervalAdapter
import app.ui.base.BaseFragment
import com.selbenia.feelqueen.R
import java.time.LocalDateTime
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_work_time_interval.*
import navigation.Navigator
import observer.subscribe
import ui.spacing.TopSpacingDecoration

class WorkTimeIntervalFragment : BaseFragment(), ScheduleView {

    @Inject
    lateinit var presenter: WorkTimeIntervalPresenter<ScheduleView>

    private var intervalAdapter: WorkIntervalAdapter? = null
    private var freeTimesAdapter: MixedItemAdapter? = null

    override fun getLayoutId(): Int =
        R.layout.fragment_work_time_interval

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When component is null the presenter is not rebuilt here, so it must already have been
        // injected, or the attachView call below throws for an uninitialized lateinit.
        component?.let {
            val appComponent = it.appComponent

            presenter = SchedulePresenter(
                it.repository,
                appComponent.resourceProvider.get(),
                appComponent.userPrefs.get()
            )
        }
        presenter.attachView(this)

        val serviceProviderType = arguments?.getString("service_provider_type")
        // A missing or unmatched provider type falls back to ResultKind.USER.
        val type = ResultKind.values().firstOrNull { item -> item.value == serviceProviderType } ?: ResultKind.USER
        // Each argument that is absent becomes null; one of another type would throw
        // ClassCastException at the cast.
        presenter.setupInterval(
            type,
            arguments?.getSerializable("work_time") as WorkingTime?,
            arguments?.getSerializable("master") as Master?,
            arguments?.getSerializable("skills") as ArrayList<SkillCategory>?
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { ctx ->
            val lm = LinearLayoutManager(ctx)
            recycler?.let {
                it.layoutManager = lm
                // Nested scrolling is off so this list scrolls with its parent rather than on its
                // own.
                it.isNestedScrollingEnabled = false

                it.addItemDecoration(
                    TopSpacingDecoration(ctx.dimension(R.dimen.padding_interval_recycler).toInt())
                )
            }
            intervalAdapter = WorkIntervalAdapter(ctx).also { recycler?.adapter = it }
        }

        context?.let { ctx ->
            recyclerFreeTimes?.setHasFixedSize(true)
            freeTimesAdapter = MixedItemAdapter(ctx, ArrayList(), 2).also {
                recyclerFreeTimes?.adapter = it
                // Only the LocalDateTime items of the adapter's stream are picked, and each tapped
                // date is passed to the presenter.
                it.items2?.ofType(LocalDateTime::class.java)?.let { items ->
                    items.subscribe { date: LocalDateTime ->
                        presenter.selectTime(date)
                    }
                }
            }
        }
        // Runs after both adapters exist, since the results land in them through showWeekdays and
        // showSuggestedDates, which do nothing while an adapter is still null.
        presenter.loadFreeTimes()
        presenter.loadNearTimes()
    }


    override fun showWeekdays(weekdays: ArrayList<DayInterval>) {
        // Replaces the whole list and redraws every row.
        intervalAdapter?.items = weekdays
        intervalAdapter?.notifyDataSetChanged()
    }

    override fun showSuggestedDates(dates: List<LocalDateTime>) {
        freeTimesAdapter?.items = dates
        freeTimesAdapter?.notifyDataSetChanged()
    }

    override fun reloadUser() {
        // The event-details screen is opened as a new client event only when a host activity is
        // found.
        ActivityFinder.findActivity(this)?.let {
            Navigator.openEventDetails(
                context,
                EventOpenType.NEW_EVENT_BY_CLIENT
            )
        }
    }

    override fun showEmpty(empty: Boolean) {
        // The null check skips the update when the view group is not present.
        groupEmpty?.let {
            it.isVisible = empty
        }
    }

    override fun setHasTimes(value: Boolean) {
        groupNearTimes?.let {
            it.isVisible = value
        }
    }

    // A guest is asked to sign in before the event is made.
    override fun showPanelWithDefaults(protected: Boolean) {
        ActivityFinder.find(this)?.openLogin(context, false)
    }
}
