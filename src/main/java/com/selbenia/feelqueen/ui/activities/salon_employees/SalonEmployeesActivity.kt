/*
 * Lists a salon's employees and lets the user add, edit and remove them through an
 * EmployeePresenter. setupComponent builds the presenter from the activity component's interactor,
 * the schedulers and user prefs, and attaches this activity. onActivityCreated sets edit mode from
 * the "is_register_flow" extra and starts loading. onLayoutReady binds each button to a presenter
 * call, sets up the list and sends throttled adapter clicks to handlers. The presenter drives the
 * screen back through the view methods, which can finish with an employee count, open
 * AddSalonEmployeeActivity under request code 900, or receive the edited employee in
 * onActivityResult.
 */
package com.selbenia.feelqueen.ui.activities.salon_employees

import app.ui.getDimensionAttribute
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.add_salon_employee.AddSalonEmployeeActivity
import com.selbenia.feelqueen.ui.activities.register_salon_portfolio.RegisterSalonPortfolioActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.adapter.SalonEmployeeAdapter
import app.base.BaseActivity
import app.base.BasePresenter
import androidx.core.content.ContextCompat as ContextResources
import app.di.ActivityComponent
import app.domain.salon.SalonEmployee
import ui.model.ProductOffer
import employees.EmployeeConfirmHandler
import employees.EmployeeEditHandler
import employees.EmployeeListContract
import employees.EmployeeListView
import employees.EmployeePresenter
import app.booking.ui.FabScrollListener
import app.mvp.view.BaseView
import navigation.ActivityFinder
import observer.subscribe
import app.ui.setOnClickListeners
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SalonEmployeesActivity : BaseActivity(), EmployeeListView {

    /**
     * lateinit: setupComponent must run before onActivityCreated or any click lambda reads it, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: EmployeeListContract<EmployeeListView>
    private var adapter: SalonEmployeeAdapter? = null
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Each lambda reads presenter only when invoked, so building them at construction time does
     * not touch the unassigned field.
     */
    private val backAction: () -> Unit = { presenter.updateSummary() }
    private val retryAction: () -> Unit = { presenter.loadEmployees() }
    private val nextAction: () -> Unit = { presenter.updateEmptyState() }
    private val addAction: () -> Unit = { presenter.openAddDialog() }

    /**
     * Only found views are cached; an absent id is searched again each call.
     */
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    override fun getLayoutId(): Int = R.layout.activity_salon_employees
    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    override fun setupComponent() {
        val activityComponent = component() as ActivityComponent
        val appComponent = activityComponent.appComponent
        resourceManager = appComponent.resourceManagerProvider.get()
        presenter = EmployeePresenter(
            activityComponent.salonEmployeesInteractor(),
            appComponent.appSchedulersProvider.get(),
            appComponent.userPrefsProvider.get()
        )
        presenter.attachView(this)
    }

    override fun onActivityCreated(bundle: Bundle?) {
        // The == true comparison turns a missing intent into false.
        presenter.setEditMode(intent?.getBooleanExtra("is_register_flow", false) == true)
        presenter.loadEmployees()
    }

    override fun onLayoutReady() {
        // The back image and the back button share backAction, so both call updateSummary.
        setOnClickListeners(
            backAction,
            findCachedView(R.id.imageBack) as AppCompatImageView?,
            findCachedView(R.id.btnBack) as MaterialButton?
        )
        setOnClickListeners(nextAction, findCachedView(R.id.btnNext) as MaterialButton?)
        setOnClickListeners(retryAction, findCachedView(R.id.btnRetry) as MaterialButton?)
        setOnClickListeners(addAction, findCachedView(R.id.fabAddNew) as FloatingActionButton?)

        (findCachedView(R.id.recycler) as RecyclerView?)?.setHasFixedSize(true)
        (findCachedView(R.id.recycler) as RecyclerView?)?.layoutManager = LinearLayoutManager(this)
        // Inside apply, this is the decoration, so the activity is named explicitly as the
        // Context; without a resolvable drawable the default divider stays.
        DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            ContextResources.getDrawable(this@SalonEmployeesActivity, R.drawable.divider_gray_new)?.let { setDrawable(it) }
            (findCachedView(R.id.recycler) as RecyclerView?)?.addItemDecoration(this)
        }

        adapter = SalonEmployeeAdapter(this)
        (findCachedView(R.id.recycler) as RecyclerView?)?.adapter = adapter
        // editClicks go to EmployeeConfirmHandler and deleteClicks to EmployeeEditHandler, each
        // limited to the first click per second, so taps at 0, 400 and 1100 ms deliver 0 and 1100.
        adapter?.editClicks?.let {
            it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(EmployeeConfirmHandler(this))
        }
        adapter?.deleteClicks?.let {
            it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(EmployeeEditHandler(this))
        }
        (findCachedView(R.id.recycler) as RecyclerView?)?.addOnScrollListener(
            FabScrollListener(findCachedView(R.id.fabAddNew) as FloatingActionButton?)
        )
    }

    /**
     * Calls before onLayoutReady are ignored because adapter is still null.
     */
    override fun showEmployees(employees: ArrayList<ProductOffer>) {
        adapter?.items = employees
        adapter?.notifyDataSetChanged()
    }

    override fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * The activity always finishes; only in edit mode does it return RESULT_OK with the count,
     * otherwise the caller gets Android's default RESULT_CANCELED.
     */
    override fun showConfirmedCount(count: Int, editMode: Boolean) {
        if (editMode) setResult(RESULT_OK, Intent().apply { putExtra("salon_employee_count", count) })
        finish()
    }

    override fun showEmployeeList() {
        // The portfolio screen is started only when ActivityFinder.find returns non-null for this
        // activity.
        if (ActivityFinder.find(this) != null) {
            ActivityFinder.startActivity(Intent(this, RegisterSalonPortfolioActivity::class.java), this)
        }
    }

    /**
     * The parameter nextAction shadows the field of the same name, so the delete button runs the
     * presenter's callback rather than updateEmptyState; cancel gets no handler.
     */
    override fun showConfirmRemoval(message: SpannableStringBuilder, nextAction: () -> Unit) {
        showConfirm(
            message,
            getString(R.string.generic_delete_action),
            { nextAction() },
            getString(R.string.generic_cancel_action),
            null
        )
    }

    override fun setAddButtonEnabled(visible: Boolean) {
        (findCachedView(R.id.imageBack) as AppCompatImageView?)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showFormattedSummary(summary: String) {
        (findCachedView(R.id.tvCurrentStep) as AppCompatTextView?)?.text = summary
    }

    override fun setLoading(show: Boolean) {
        findCachedView(R.id.errorPanel)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Only shows the add button; nothing else is hidden.
     */
    override fun hideLoading() {
        (findCachedView(R.id.fabAddNew) as FloatingActionButton?)?.visibility = View.VISIBLE
    }

    /**
     * The margin is changed on the existing layoutParams object, which does not trigger a layout
     * pass on its own, so requestLayout follows.
     */
    override fun hideEditActions() {
        ((findCachedView(R.id.tvTitle) as AppCompatTextView?)?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            topMargin = this@SalonEmployeesActivity.getDimensionAttribute(R.dimen.padding_small_8)
        }
        (findCachedView(R.id.tvTitle) as AppCompatTextView?)?.requestLayout()
    }

    /**
     * The bottom button container and its separator always share one visibility.
     */
    override fun setEditable(isEditable: Boolean) {
        (findCachedView(R.id.containerBottomButtons) as RelativeLayout?)?.visibility = if (isEditable) View.VISIBLE else View.GONE
        findCachedView(R.id.separatorBottomButtons)?.visibility = if (isEditable) View.VISIBLE else View.GONE
    }

    override fun openEmployeeDialog(salonId: Int, userId: Int?) {
        if (ActivityFinder.find(this) != null) {
            val intent = Intent(this, AddSalonEmployeeActivity::class.java)
            intent.putExtra("salon_id", salonId)
            // Casting to Serializable? picks the putExtra(String, Serializable) overload, so a
            // null userId is stored as null rather than failing.
            intent.putExtra("user_id", userId as Serializable?)
            // The result comes back in onActivityResult under request code 900
            ActivityFinder.startActivity(intent, this, 900, null)
        }
    }

    /**
     * A code-900 result other than RESULT_OK is dropped without reaching super; a null data intent
     * passes null to updateEmployee.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            900 -> if (resultCode == RESULT_OK) presenter.updateEmployee(data?.getSerializableExtra("salon_employee") as SalonEmployee?)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
