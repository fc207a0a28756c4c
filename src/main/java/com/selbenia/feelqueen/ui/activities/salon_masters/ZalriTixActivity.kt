/*
 * Lets the user browse salon masters and pick one, or any master, and hands the choice back to the
 * caller as an activity result. Launch extras seed the presenter's filters in onActivityCreated,
 * which then asks for the header and the list. From then on the presenter drives the screen
 * through the MastersView setters here. Adapter click streams are throttled and passed to handler
 * objects that receive this activity. The retry button reloads the list.
 */
package com.selbenia.feelqueen.ui.activities.salon_masters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.SalonMasterAdapter
import app.base.BaseActivity
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import ui.spacing.TopSpacingDecoration
import app.domain.salon.SalonDetails
import app.domain.salon.SalonMaster
import app.skills.model.Skill
import app.event2.EventOpenType
import navigation.ActivityFinder
import app.ui.getDimensionAttribute
import observer.subscribe
import app.zalritix.MasterBookHandler
import app.zalritix.MasterClickHandler
import app.zalritix.MasterSelectHandler
import app.zalritix.MasterSlotHandler
import app.zalritix.MastersPresenter
import app.zalritix.MastersPresenterImpl
import app.zalritix.MastersView
import app.ui.setOnClickListeners
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ZalriTixActivity : BaseActivity(), MastersView {
    @Inject
    lateinit var presenter: MastersPresenter<MastersView>

    override fun providePresenter() = presenter

    private val viewCache = mutableMapOf<Int, View?>()
    private var adapter: SalonMasterAdapter? = null
    /**
     * Each id is looked up with findViewById and cached; a null result is stored, but getOrPut
     * treats a null value as absent, so a missing view is searched for again on every call.
     */
    override fun findCachedView(id: Int) = viewCache.getOrPut(id) { findViewById(id) }

    override fun onLayoutReady() {
        (findCachedView(R.id.imageBack) as AppCompatImageView?)?.setOnClickListener { finish() }
        setOnClickListeners({ presenter.loadMasters() }, findCachedView(R.id.btnRetry) as MaterialButton?)
        // Tapping the any-master card passes null to selectMaster instead of a particular master.
        setOnClickListeners({ presenter.selectMaster(null) }, findCachedView(R.id.cardViewAnyMaster) as MaterialCardView?)

        (findCachedView(R.id.recycler) as RecyclerView?)?.setHasFixedSize(true)
        (findCachedView(R.id.recycler) as RecyclerView?)?.layoutManager = LinearLayoutManager(this)
        (findCachedView(R.id.recycler) as RecyclerView?)?.addItemDecoration(TopSpacingDecoration(getDimensionAttribute(R.dimen.padding_medium_16), 6))

        adapter = SalonMasterAdapter(context=this)
        (findCachedView(R.id.recycler) as RecyclerView?)?.adapter = adapter
        // Each adapter stream keeps only the first event in every 1000 ms window, so double taps
        // reach the handler once; e.g. taps at 0 ms and 400 ms give one event, and a tap at 1200
        // ms gives another.
        adapter?.infoClicks?.let { it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(
            MasterClickHandler(this)
        ) }
        adapter?.timeClicks?.let { it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(
            MasterSelectHandler(this)
        ) }
        adapter?.favoriteSelected?.let { it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(
            MasterSlotHandler(this)
        ) }
        adapter?.favoriteDeselected?.let { it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(
            MasterBookHandler(this)
        ) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Missing extras fall back to defaults: the boolean to true, the integer to -1, and the
        // serializable, string and list extras to null. The casts to SalonDetails and ArrayList
        // throw ClassCastException if a value of another type is stored under those keys.
        presenter.restoreFilters(
            selectMaster = intent?.getBooleanExtra("is_edit_event_master", true) ?: true,
            categoryId = intent?.getIntExtra("salon_id", -1) ?: -1,
            selectedFilter = intent?.getSerializableExtra("salon") as SalonDetails?,
            serviceIds = intent?.getSerializableExtra("all_skills") as ArrayList<app.skills.model.SkillCategory>?,
            searchText = intent?.getStringExtra("event_date"),
            dayIds = intent?.getIntegerArrayListExtra("event_skill_ids"),
            timeIds = intent?.getIntegerArrayListExtra("event_custom_skill_ids")
        )
        // Filters are restored before the header and list are requested, so both calls work from
        // the launch extras.
        presenter.refreshHeader()
        presenter.loadMasters()
    }

    override fun getLayoutId() = R.layout.activity_salon_masters

    override fun setupComponent() {
        val activityComponent = activityComponent
        userPrefs = activityComponent.appComponent.provideUserPreferences()
        // The presenter is assigned and attached to this view here; onLayoutReady and
        // onActivityCreated read the lateinit presenter, so they throw
        // UninitializedPropertyAccessException if they run before this assignment.
        presenter = MastersPresenterImpl(
            salonRepository = activityComponent.service,
            resManager = activityComponent.resourceProvider(),
            userPrefs = activityComponent.appComponent.provideUserPreferences()
        )
        presenter.attachView(this)
    }

    override fun setBackTitle(text: String?) {
        (findCachedView(R.id.tvEmptyLabel) as AppCompatTextView?)?.text = text
    }

    override fun setCount(count: String?) {
        (findCachedView(R.id.tvCount) as AppCompatTextView?)?.text = count
    }

    override fun setListEmpty(visible: Boolean) {
        (findCachedView(R.id.tvEmptyLabel) as AppCompatTextView?)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setTitle(title: String?) {
        (findCachedView(R.id.tvTitle) as AppCompatTextView?)?.text = title
    }

    override fun setFilterVisible(visible: Boolean) {
        (findCachedView(R.id.tvCount) as AppCompatTextView?)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setEmptyVisible(visible: Boolean) {
        (findCachedView(R.id.cardViewAnyMaster) as MaterialCardView?)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openMasterPage(id: Int) {
        // Opens the picker screen for the given id.
        ActivityFinder.find(this)?.openPicker(this, id, true)
    }

    override fun setLoading(loading: Boolean) {
        findCachedView(R.id.errorPanel)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showMasterDetail(master: SalonMaster?, freeTime: Int?) {
        // The chosen master and its free-time number go back under the keys "master" and
        // "free_time_number", and the caller reads them with RESULT_OK in its result callback.
        val intent = Intent().apply {
            putExtra("master", master)
            putExtra("free_time_number", freeTime)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showMasters(masters: List<SalonMaster>?, favorite: Boolean, id: Int, isAll: Boolean) {
        // Favorite mode and the selected id are set before the items and the full refresh, so rows
        // rebound by that refresh see them.
        adapter?.favoriteMode = favorite
        adapter?.selectedId = id
        adapter?.items = masters
        adapter?.notifyDataSetChanged()
        adapter?.selectAll = isAll
    }

    override fun showBookingDone() {
        // After a booking, the event details screen opens for a new event created by the client.
        ActivityFinder.find(this)?.openEventDetails(this, EventOpenType.NEW_EVENT_BY_CLIENT)
    }
}
