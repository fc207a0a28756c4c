/*
 * Shows a list of users that UserListPresenter fills and steers, with this activity serving as its
 * UserListView. The presenter pushes lists, counts, titles, confirmations and visibility changes
 * in through the view methods. The activity routes row taps and long taps, the phone field's
 * country and text edits, and the add button back to it. The presenter is built and attached in
 * setupComponent, so everything that touches it depends on that call having run first.
 * onActivityCreated2 then sets the buttons from the intent flags and asks for the list.
 */
package com.selbenia.feelqueen.ui.activities.favorites

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.BasePresenter
import app.country.Country as Country2
import app.di.ActivityComponent
import app.domain.master.User
import app.favorites.FavoritesContract
import app.favorites.PhoneSpinnerListener
import app.favorites.SearchTextWatcher
import app.favorites.SkillRemovedHandler
import app.favorites.SkillSelectedHandler
import app.favorites.UserListPresenter
import app.favorites.UserListView
import app.mvp.view.BaseView
import app.search2.ResultKind
import app.ui.adapter.FavouriteAdapter
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.favorite_client_details.NorviVanActivity
import com.selbenia.feelqueen.ui.custom_views.PhoneEditText
import logging.Logger
import navigation.ActivityFinder
import phoneinput.CountryCode
import phoneinput.PhoneInputView

/**
 * The user's clients (or, with "is_masters", the masters the user follows). A tap opens the
 * profile; in "select_client_mode" it hands the client back to the caller under "client". A long
 * tap asks to remove the client. The phone field adds a client by number.
 */
class FavoritesActivity : BaseActivity(), UserListView {

    /**
     * Assigned in setupComponent; reading it before then throws
     * UninitializedPropertyAccessException, since it is lateinit.
     */
    lateinit var presenter: FavoritesContract<UserListView>

    private var adapter: FavouriteAdapter? = null
    /**
     * Read from "select_client_mode" in onLayoutReady; showUserSheet uses it to choose between
     * returning the chosen user to the caller and opening the profile.
     */
    private var selectMode = false

    override fun getLayoutId(): Int = R.layout.activity_favorites

    /**
     * The cast relies on setupComponent having stored a presenter that is also a BasePresenter;
     * otherwise it throws ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun providePresenter(): BasePresenter<out BaseView> = presenter as BasePresenter<out BaseView>

    override fun setupComponent() {
        // The component must be an ActivityComponent. The use case comes from the app graph, while
        // the resources and login prefs come from the activity graph.
        val component = activityComponent as ActivityComponent
        val appComponent = component.appComponent
        presenter = UserListPresenter(appComponent.registerUseCase(), component.resourceProvider(), component.provideLoginPrefs())
        // Only once attached can the presenter report into this activity through the UserListView
        // methods below.
        presenter.attachView(this)
    }

    override fun onLayoutReady() {
        // Both flags default to false, so an intent without them lists clients and a tap opens the
        // profile instead of returning the client.
        val isMasters = intent?.getBooleanExtra("is_masters", false) ?: false
        selectMode = intent?.getBooleanExtra("select_client_mode", false) ?: false
        findCachedView(R.id.imageBack)?.setOnClickListener { onNavigateBack(); finish() }
        adapter = FavouriteAdapter(this, !isMasters).also { list ->
            list.clickEvents.subscribe { SkillSelectedHandler(this).invoke(it) }
            list.longClickEvents.subscribe { SkillRemovedHandler(this).invoke(it) }
        }
        (findCachedView(R.id.recyclerUsers) as RecyclerView?)?.apply {
            layoutManager = LinearLayoutManager(this@FavoritesActivity)
            // The qualified name is needed because inside apply a plain adapter would mean the
            // RecyclerView's own property.
            adapter = this@FavoritesActivity.adapter
        }
        phoneField?.spinner?.onItemSelectedListener = PhoneSpinnerListener(this)
        phoneField?.editText?.addTextChangedListener(SearchTextWatcher(this))
        findCachedView(R.id.btnAdd)?.setOnClickListener {
            // Passes the full number, the typed text and whether the field validates; each falls
            // back to empty or false when the layout has no phone field.
            presenter.showPhoneConfirm(phoneField?.phoneNumber ?: "", phoneField?.editText?.text?.toString() ?: "", phoneField?.isValid() == true)
        }
        findCachedView(R.id.tvCount)?.setOnClickListener { presenter.showProgress() }
    }

    override fun onActivityCreated2(savedInstanceState: android.os.Bundle?) {
        // The mode is set before the list is requested, so the presenter already knows it when the
        // list arrives.
        presenter.setButtonsState(intent?.getBooleanExtra("is_masters", false) ?: false, selectMode)
        presenter.showSkillsList()
    }

    /**
     * Looked up on every access, so it is null whenever the layout lacks etPhone; every use below
     * is null-safe.
     */
    private val phoneField: PhoneEditText?
        get() = findCachedView(R.id.etPhone) as PhoneEditText?

    fun onItemClick(user: User) {
        presenter.onItemClick(user)
    }

    fun onItemLongClick(user: User) {
        presenter.onItemLongClick(user)
    }

    private fun setVisible(id: Int, visible: Boolean) {
        findCachedView(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A refresh asks the presenter to show its error in the panel state; it does not request the
     * list again.
     */
    override fun refresh() {
        presenter.showError(ViewState.PANEL)
    }

    /**
     * Replaces the adapter's items wholesale and redraws every row rather than animating the
     * differences.
     */
    override fun showUsers(filteredList: ArrayList<User>, favourite: Boolean) {
        adapter?.items = filteredList
        adapter?.notifyDataSetChanged()
    }

    /** The client's card, as the master or (with [salonId]) the salon sees it. */
    override fun openUser(userId: Int, model: ResultKind, salonId: Int?) {
        // A missing salon is sent as -1 and the kind as its value; e.g. openUser(42, kind, null)
        // opens the card with client_id 42 and salon_id -1.
        ActivityFinder.startActivity(Intent(this, NorviVanActivity::class.java).putExtra("client_id", userId)
            .putExtra("salon_id", salonId ?: -1).putExtra("service_provider_type", model.value), this)
    }

    override fun setHasUsers(hasUsers: Boolean) {
        setVisible(R.id.tvCount, hasUsers)
    }

    override fun showTitle(title: String?) {
        (findCachedView(R.id.tvTitle) as TextView?)?.text = title
    }

    override fun openDetails(userId: Int) {
        // find may return null, and then nothing opens.
        ActivityFinder.find(this)?.openPicker(this, userId)
    }

    override fun openSalon(userId: Int) {
        ActivityFinder.find(this)?.openSalonProfile(this, userId)
    }

    override fun hideExpanded() {
        setVisible(R.id.containerAdd, false)
    }

    override fun showExpanded() {
        setVisible(R.id.containerAdd, true)
    }

    override fun setListVisible(visible: Boolean) {
        setVisible(R.id.recyclerUsers, visible)
    }

    /** In select mode the chosen client goes back to the caller. */
    override fun showUserSheet(user: User) {
        // Setting RESULT_OK with the user under "client" and finishing ends the pick; outside
        // select mode the client's profile opens over this screen.
        if (selectMode) {
            setResult(Activity.RESULT_OK, Intent().putExtra("client", user))
            finish()
        } else {
            ActivityFinder.find(this)?.openClientProfile(this, user.id)
        }
    }

    /**
     * The row is animated out by position, without rebinding the other rows.
     */
    override fun notifyItemRemoved(adapterPosition: Int) {
        adapter?.notifyItemRemoved(adapterPosition)
    }

    override fun setEmptyState(isEmpty: Boolean) {
        setVisible(R.id.tvEmpty, isEmpty)
    }

    /** A long tap picked this user: removing asks first. */
    override fun showUserName(name: String?) {
        // The question is the two strings with the name between them, so a null name leaves two
        // spaces. Only OK reaches the presenter, through showEmpty; Cancel has no action.
        showConfirm(
            getString(R.string.dialog_title_remove_client_1) + " " + (name ?: "") + " " + getString(R.string.dialog_remove_from_favourites_2),
            getString(R.string.generic_ok_action), Runnable { presenter.showEmpty() },
            getString(R.string.generic_cancel_action), null
        )
    }

    override fun showEmptyState() {
        setVisible(R.id.tvEmpty, true)
    }

    override fun showHeader(phoneData: String, accountCountry: Country2) {
        phoneField?.setDefaultCountry(accountCountry.code)
        phoneField?.setPhoneNumber(phoneData)
    }

    override fun setHeaderMode(isFavouritesMode: Boolean) {
        setVisible(R.id.containerAdd, isFavouritesMode)
    }

    override fun showLoading(setting: Boolean) {
        setVisible(R.id.progressBar, true)
    }

    override fun updateCount(size: Int) {
        (findCachedView(R.id.tvCount) as TextView?)?.text = size.toString()
    }

    override fun showAccountType(accountCountry: Country2) {
        phoneField?.setDefaultCountry(accountCountry.code)
    }

    override fun hideLoading() {
        setVisible(R.id.progressBar, false)
    }

    override fun onFavouriteRemoved(userId: Int) {
        // The result is marked OK, so a caller that started this screen for a result can tell
        // something was removed; the screen stays open.
        setResult(Activity.RESULT_OK)
    }

    override fun showItemError(adapterPosition: Int) {
        // Rebinds the row so it again shows what the adapter holds for it.
        adapter?.notifyItemChanged(adapterPosition)
    }

    companion object {
        /** Selects the country in the phone field's own state, as its spinner would. */
        @JvmStatic
        fun setPhoneField(activity: FavoritesActivity, countryCode: CountryCode?) {
            // A failed lookup or set is logged and leaves the field unchanged. With no phone field
            // in the layout, setting on null throws and is logged the same way.
            try {
                val field = PhoneInputView::class.java.getDeclaredField("q")
                // Lets the set reach the field even when it is not public.
                field.isAccessible = true
                field.set(activity.phoneField, countryCode)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        /** Adding by phone is possible once the number is valid. */
        @JvmStatic
        fun updateAddButtons(activity: FavoritesActivity) {
            // Without a phone field the button is disabled, because a null compared with true is
            // false.
            activity.findCachedView(R.id.btnAdd)?.isEnabled = activity.phoneField?.isValid() == true
        }
    }
}
