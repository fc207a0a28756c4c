/*
 * Shows a provider's working-time list and lets the user pick an interval length and time ranges,
 * acting as the view for WorkingTimePresenter. onAttach injects the presenter, attaches this view
 * and hands it the provider type, id and register flag read from the arguments that
 * WorkingTimeFragmentFactory writes. onViewCreated builds the recycler and adapter, routes
 * debounced adapter events through the three action objects to the presenter, then asks it to
 * load. The presenter answers through showModels, showIntervals and showTimePicker, and both
 * bottom-sheet pickers report back through the listener callbacks because this fragment is set as
 * their target.
 */
package app.workingtime

import app.ui.getDimensionAttribute
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.WorkingTimeAdapter
import app.ui.base.BaseFragment
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import app.dialogs.SelectOptionsFragment
import app.dialogs.TimeIntervalPickerDialog
import kotlinx.android.synthetic.main.fragment_working_time_new.*
import android.support.v4.media.normalizeMode
import ui.model.WorkingTimeItem
import observer.subscribe
import app.search2.ResultKind
import ui.spacing.TopSpacingDecoration
import app.ui.setOnClickListeners
import java.time.LocalTime
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class WorkingTimeFragment :
    BaseFragment(),
    WorkingTimeView,
    TimeIntervalPickerDialog.Listener,
    SelectOptionsFragment.Listener {

    companion object {
        /**
         * Request code passed to setTargetFragment for both picker sheets.
         */
        private const val DEFAULT_VALUE = 0
    }

    /**
     * Filled in by setupComponent; because it is lateinit, reading it before injection throws.
     */
    @Inject
    lateinit var presenter: WorkingTimePresenter<WorkingTimeView>

    private var adapter: WorkingTimeAdapter? = null
    /**
     * Holds the attaching context only when it implements Host, otherwise null; cleared in
     * onDetach so close() does nothing after detach.
     */
    private var host: Host? = null

    private var optionPicker: SelectOptionsFragment? = null

    /**
     * The lambda reads presenter only when clicked, so creating it before injection is fine.
     */
    private val retryClickAction: () -> Unit = { presenter.loadWorkingTimes() }

    private val intervalClickAction: () -> Unit = { presenter.onIntervalClicked() }

    /**
     * Labels each option by formatting its minutes into the minutes_full string, or an empty label
     * when there is no context, and keeps the sheet in optionPicker so onOptionSelected can
     * dismiss it.
     */
    override fun showIntervals(selectedPosition: Int, options: List<WorkTimeInterval>) {
        optionPicker = SelectOptionsFragment.newInstance(
            selectedPosition,
            options.map {
                context?.getString(R.string.minutes_full)?.format(it.minutes).orEmpty()
            }
        )
        optionPicker?.setTargetFragment(this, DEFAULT_VALUE)
        fragmentManager?.let { optionPicker?.showSheet(it, "working_interval_minutes") }
    }

    override fun getLayoutId() = R.layout.fragment_working_time_new

    override fun onTimeIntervalSelected(
        position: Int,
        startLocalTime: LocalTime?,
        endLocalTime: LocalTime?,
        itemId: String?
    ) {
        presenter.onTimeIntervalSelected(position, startLocalTime, endLocalTime, itemId)
    }

    override fun close() {
        host?.close()
    }

    /**
     * The dialog takes all its inputs from these argument keys, and its choice comes back through
     * onTimeIntervalSelected because this fragment is its target.
     */
    override fun showTimePicker(
        type: Int,
        startLocalTime: LocalTime?,
        endLocalTime: LocalTime?,
        interval: Int,
        selectedStartLocalTime: LocalTime?,
        selectedEndLocalTime: LocalTime?,
        itemId: String?
    ) {
        val fragment = TimeIntervalPickerDialog()
        val arguments = Bundle()
        // The dialog receives the value checked by normalizeMode (1 or 2).
        arguments.putInt(
            "type",
            normalizeMode(type)
        )
        arguments.putSerializable("start_local_time", startLocalTime)
        arguments.putSerializable("end_local_time", endLocalTime)
        arguments.putSerializable(
            "selected_start_local_time",
            selectedStartLocalTime
        )
        arguments.putSerializable(
            "selected_end_local_time",
            selectedEndLocalTime
        )
        arguments.putInt("interval", interval)
        arguments.putString("item_id", itemId)
        fragment.arguments = arguments
        fragment.setTargetFragment(this, DEFAULT_VALUE)
        fragmentManager?.let { fragment.showSheet(it, "time_picker") }
    }

    override fun setLoading(isLoading: Boolean) {
        errorPanel?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }


    override fun refreshModels() {
        adapter?.notifyDataSetChanged()
    }

    override fun onOptionSelected(position: Int) {
        presenter.selectItem(position)
        // The lambda reads optionPicker when the 100 ms delay ends, so it dismisses whichever
        // picker is stored at that moment; a Handler built without a looper posts to the current
        // thread's looper.
        Handler().postDelayed({ optionPicker?.dismiss() }, 100)
    }

    private fun setupComponent() {
        component?.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = context as? Host
        // Injection has to come before attachView because presenter is lateinit; on a first attach
        // with a null component the next line throws.
        setupComponent()
        presenter.attachView(this)
        // Picks the ResultKind whose value equals the stored string; a missing argument or no
        // match falls back to SALON.
        presenter.setServiceProviderType(ResultKind.values().find {
            it.value == arguments?.getString(
                "service_provider_type"
            )
        } ?: ResultKind.SALON)
        // The id is -1 when the key is absent and null when the fragment has no arguments; the
        // register flag is likewise false without the key and null without arguments.
        presenter.setServiceProviderId(
            arguments?.getInt(
                "service_provider_id",
                -1
            )
        )
        presenter.setRegisterFlow(arguments?.getBoolean("is_register_flow"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            recycler?.apply {

                setHasFixedSize(true)
                addItemDecoration(
                    TopSpacingDecoration(
                        it.getDimensionAttribute(R.dimen.padding_small_6),
                        6
                    )
                )
                layoutManager = LinearLayoutManager(it)
            }

            adapter = WorkingTimeAdapter(it)
            recycler?.adapter = adapter

            // Each stream is debounced by one second, so only the last event of a burst goes on:
            // taps at 0 ms and 300 ms deliver only the second item, at about 1300 ms.
            adapter?.workingTimeEvents?.let { events ->
                events.debounce(1000L, TimeUnit.MILLISECONDS).subscribe(
                    OnModelSelectedAction(this)
                )
            }

            // Break events are forwarded to editWorkingTime with the emitted item.
            adapter?.breakEvents?.let { events ->
                events.debounce(1000L, TimeUnit.MILLISECONDS).subscribe(
                    OnModelEditedAction(this)
                )
            }

            // Break removal events are forwarded to removeWorkingTime with the emitted item.
            adapter?.removeBreakEvents?.let { events ->
                events.debounce(1000L, TimeUnit.MILLISECONDS).subscribe(
                    OnModelRemovedAction(this)
                )
            }
        }

        setOnClickListeners(retryClickAction, btnRetry)

        setOnClickListeners(intervalClickAction, tvInterval)

        // Loading starts only after the adapter exists, since showModels writes through adapter?.
        // and would drop results that arrived earlier.
        presenter.loadWorkingTimes()
    }

    override fun showModels(models: List<WorkingTimeItem>?) {
        // A null list is handed to the adapter unchanged, and the full refresh redraws every row.
        adapter?.items = models
        adapter?.notifyDataSetChanged()
    }

    override fun showContent() {
        groupIntervals?.visibility = View.VISIBLE
    }

    /**
     * The position value itself is formatted into the minutes_full string; the text becomes empty
     * when the fragment has no context.
     */
    override fun showSelectedInterval(position: Int) {
        tvInterval?.apply {
            text =
                this@WorkingTimeFragment.context?.getString(R.string.minutes_full)?.format(position).orEmpty()
        }
    }

    /**
     * Implemented by the attaching context so the presenter can close the screen through close().
     */
    interface Host {

        fun close()
    }

    object WorkingTimeFragmentFactory {

        /**
         * Writes the three argument keys that onAttach reads back; the defaults -1 and false match
         * the fallbacks used there.
         */
        fun newInstance(
            serviceProviderType: ResultKind,
            isRegisterFlow: Boolean = false,
            serviceProviderId: Int = -1
        ): WorkingTimeFragment {
            val fragment = WorkingTimeFragment()
            val arguments = Bundle()
            arguments.putString(
                "service_provider_type",
                serviceProviderType.value
            )
            arguments.putInt("service_provider_id", serviceProviderId)
            arguments.putBoolean("is_register_flow", isRegisterFlow)
            fragment.arguments = arguments
            return fragment
        }
    }
}
