/*
 * Drives the screen for creating or editing an advert. setupComponent builds an
 * AdvertCreatePresenter and attaches this activity as its view. onLayoutReady then wires click
 * actions to the form's widgets. From there the presenter calls the view methods below to fill the
 * form, open the type and date-time sheets, and start the skills picker. Results from those sheets
 * and from the picker flow back into the presenter. onSaveInstanceState and onActivityCreated2
 * carry the presenter's state across recreation, and every widget lookup goes through the shared
 * id-keyed cache in findCachedView.
 */
package com.selbenia.feelqueen.ui.activities.advert_new

import app.ui.getDimensionAttribute
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import app.base.BaseActivity
import app.base.BasePresenter
import app.booking.SearchUseCase
import app.click.ClickDispatcher
import app.di.ActivityComponent
import app.di.AppComponent
import app.dialogs.SelectOptionsFragment
import app.advert.Advert
import app.model.CalendarWorkTime
import app.mvp.view.BaseView
import app.portfolio.model.PortfolioImage
import app.skills.model.SkillCategory
import app.ui.setOnClickListeners
import app.ui.skills.SkillCategoryBuilder
import advert.AdvertCreatePresenter
import advert.AdvertSortView
import advert.AdvertTypeLabelUpdater
import advert.AdvertView
import navigation.ActivityFinder
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import com.google.android.material.button.MaterialButton
import java.time.LocalDateTime
import javax.inject.Inject
import navigation.Navigator
import timeslot.SelectDateTimeFragment

/**
 * Besides being the presenter's view, it is the listener for the date-time sheet and the type
 * sheet, so their choices arrive through onTimeSelected and onOptionSelected.
 */
class NewAdvertActivity : BaseActivity(), SelectDateTimeFragment.TimeSelectionListener,
		AdvertSortView, SelectOptionsFragment.Listener {

	/**
	 * Set each time showItemAt opens a type sheet and never cleared, so it holds the most recently
	 * opened sheet even after that sheet is dismissed.
	 */
	private var selectableSheet: SelectOptionsFragment? = null

	/** The open type sheet, which the type label updater closes. */
	val selectOptionsFragment: SelectOptionsFragment? get() = selectableSheet

	/**
	 * Stays null until onLayoutReady creates the builder, and showCategoryItems skips rendering
	 * while it is null.
	 */
	private var categoryAdapter: SkillCategoryBuilder? = null

	/**
	 * Each click action is created once with the activity and later bound to its views in
	 * onLayoutReady.
	 */
	private val skillsClickAction = SkillsClickAction()

	private val addImageClickAction = AddImageClickAction()

	private val removeImageClickAction = RemoveImageClickAction()

	private val dateTimeClickAction = DateTimeClickAction()

	private val selectTypeClickAction = SelectTypeClickAction()

	private val createAdClickAction = CreateAdClickAction()

	//region Init

	@Inject
	lateinit var presenter: AdvertView<AdvertSortView>

	override fun getLayoutId(): Int = R.layout.activity_add_advert

	override fun setupComponent() {
		val activityComponent = activityComponent as ActivityComponent
		val appComponent = activityComponent.appComponent
		userPrefs = appComponent.prefsProvider.get()

		// Assigning here replaces whatever the @Inject field held; the presenter gets its
		// repositories, schedulers and services from the app component and its router and handlers
		// from the activity component.
		presenter =
			AdvertCreatePresenter(
				SearchUseCase(
					AppComponent.advertRepository(appComponent),
					appComponent.advertService,
					AppComponent.skillsRepository(appComponent),
					appComponent.schedulersProvider.get(),
					AppComponent.calendarRepository(appComponent),
					AppComponent.imageRepository(appComponent),
					AppComponent.profileRepository(appComponent),
					appComponent.dateFormatterProvider.get(),
					appComponent.rxSchedulers.get(),
					appComponent.networkStateProvider.get()
				),
				activityComponent.router(),
				activityComponent.errorHandler(),
				activityComponent.messageHandler(),
				appComponent.analyticsProvider.get(),
				appComponent.prefsProvider.get()
			)
		// Must come after the assignment above, so that later presenter calls reach this
		// activity's view methods.
		presenter.attachView(this)
	}

	override fun onLayoutReady() {
		val skillsContainer = findCachedView(R.id.containerSkills) as LinearLayout
		val categoryListener = object : SkillCategoryBuilder.OnSkillRemovedListener {
			// The removed position is ignored; every removal only calls presenter.showLoading.
			override fun onSkillRemoved(pos: Int) {
				presenter.showLoading()
			}
		}
		val categoryBuilder =
			SkillCategoryBuilder(this, skillsContainer, categoryListener)
		categoryAdapter = categoryBuilder
		var resources: Resources? = this.resources
		if (resources == null) {
			resources = FQApplication.Locator.getApplication().resources
		}
		if (resources != null) {
			val metrics = resources.displayMetrics
		}
		val skillMargins = this.getDimensionAttribute(R.dimen.padding_medium_16)
		// The builder starts with its remove icons hidden.
		categoryBuilder.showRemoveIcons(false)
		run {
			val imageClose = findCachedView(R.id.imageClose) as AppCompatImageView?
			if (imageClose != null) {
				// The close image is wired only when the layout contains it.
				val dispatcher = ClickDispatcher(1, this)
				imageClose.setOnClickListener(dispatcher)
			}
		}
		// Each action's invoke runs when one of its listed views is clicked; skillsClickAction is
		// shared by the add and edit skills buttons.
		setOnClickListeners(addImageClickAction, findCachedView(R.id.panelAddImage))
		setOnClickListeners(removeImageClickAction, findCachedView(R.id.btnRemoveImage))
		setOnClickListeners(
			skillsClickAction,
			findCachedView(R.id.btnAddSkills),
			findCachedView(R.id.btnEditSkills)
		)
		setOnClickListeners(dateTimeClickAction, findCachedView(R.id.btnDateTime))
		setOnClickListeners(selectTypeClickAction, findCachedView(R.id.tvSelectType))
		setOnClickListeners(createAdClickAction, findCachedView(R.id.btnCreateAd))
		val imageAdvert = findCachedView(R.id.imageAdvert) as AppCompatImageView?
		if (imageAdvert != null) {
			// Clips the advert image to its view's outline.
			imageAdvert.clipToOutline = true
		}
	}

	override fun onActivityCreated2(savedInstanceState: Bundle?) {
		// A non-null bundle means the activity is being recreated, so the saved state is rebuilt
		// from the keys written in onSaveInstanceState rather than from the intent.
		if (savedInstanceState != null) {
			val advert = savedInstanceState.getParcelable<Advert>("advert")
			val isEdit = savedInstanceState.getBoolean("is_edit")
			val categories =
				savedInstanceState.getSerializable("categories") as List<SkillCategory>?
			val save = savedInstanceState.getString("date")
			val pos = savedInstanceState.getInt("selected_filter_pos")
			val array: Any? = savedInstanceState.getSerializable("advert_types")
			// Anything other than an ArrayList under "advert_types", including a missing key,
			// gives an empty list, so restoreState never receives null types.
			val list: ArrayList<AdvertOption> =
				if (array is ArrayList<*>) array as ArrayList<AdvertOption>
				else ArrayList<AdvertOption>()

			presenter.restoreState(advert, categories, isEdit, save, pos, list)
		} else {
			// On a first start the advert comes from the intent extra and may be null when none
			// was passed.
			val advert = intent.getParcelableExtra<Advert>("advert")
			presenter.initAdvert(advert)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// 170 is the request code the skills picker is opened with
		if (requestCode == 170 && resultCode == Activity.RESULT_OK) {
			// A null intent or a missing extra passes null categories to the presenter.
			val categories = if (data != null) {
				data.getSerializableExtra("categories") as List<SkillCategory>?
			} else null
			presenter.setCategories(categories)
		}

		// The base class is called in every case, after the skills result has been handled.
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// These keys must match the ones read in onActivityCreated2; renaming one on only one side
		// loses that value after recreation.
		val state = presenter.getState()
		outState.putParcelable("advert", state.advert)
		outState.putBoolean("is_edit", state.edit)
		outState.putSerializable("categories", state.categories)
		outState.putString("date", state.date)
		outState.putInt("selected_filter_pos", state.selectedTypePos)
		outState.putSerializable("advert_types", state.advertTypes)
	}

	//endregion

	override fun providePresenter(): BasePresenter<out BaseView> {
		return presenter
	}

	//region Template methods implementation

	override fun hideKeyboard() {
		// Ticks the free checkbox when the layout contains one.
		val checkboxFree = findCachedView(R.id.checkboxFree) as AppCompatCheckBox?
		if (checkboxFree != null) {
			checkboxFree.isChecked = true
		}
	}

	override fun clearAdverts() {
		val message = getString(R.string.add_advert_add_update_success_message)
		val action = getString(R.string.generic_ok_action)
		// The dialog's action sets RESULT_OK and closes the screen, so the caller sees success
		// only after the user confirms.
		showSimpleDialog(message, action) { setResult(android.app.Activity.RESULT_OK); finish() }
	}

	override fun showItemAt(
		options: ArrayList<AdvertOption>,
		selectedTypePos: Int
	) {
		// Each option becomes one label, with an empty string when it has no resource id, so
		// labels keep the options' positions. For example, options A, (no id), C give "A", "",
		// "C", and selectedTypePos 2 marks C.
		val types =
			options
				.map {
					it.resId?.let { resId -> getString(resId) } ?: ""
				}
		val sheet = SelectOptionsFragment.Factory.newInstance(
			selectedTypePos, ArrayList(types), true
		)
		selectableSheet = sheet
		sheet.showSheet(supportFragmentManager, "selectable_bottom_sheet")
	}

	override fun showNoResults() {
		val tvSelectType = findCachedView(R.id.tvSelectType) as AppCompatTextView?
		if (tvSelectType != null) {
			tvSelectType.isEnabled = false
		}
	}

	override fun onOptionSelected(option: Int) {
		presenter.selectType(option)
	}

	override fun showEmptyState() {
		val tvTitle = findCachedView(R.id.tvTitle) as AppCompatTextView?
		if (tvTitle != null) {
			tvTitle.text = getString(R.string.edit_advert_title)
		}
		val btnCreateAd = findCachedView(R.id.btnCreateAd) as MaterialButton?
		if (btnCreateAd != null) {
			btnCreateAd.text = getString(R.string.edit_advert_update_action)
		}
	}

	override fun showInfo(message: CharSequence) {
		hideLoading()
		super.showInfo(message)
	}

	override fun showAdvertOption(option: AdvertOption, isSaving: Boolean) {
		// The label update is not applied right away but posted to run 100 ms later on this
		// thread's looper.
		Handler().postDelayed(
			AdvertTypeLabelUpdater(
				this,
				isSaving,
				option
			), 100
		)
	}

	override fun updateCategories(items: ArrayList<SkillCategory>?) {
		val navigator = ActivityFinder.find(this)
		if (navigator != null) {
			// onActivityResult only accepts results that come back with this same request code,
			// 170.
			Navigator.openSelectSkills(
				this, items, 170
			)
		}
	}

	override fun showMessage(message: CharSequence) {
		hideLoading()
		super.showMessage(message)
	}

	override fun showSlotDate(
		time: LocalDateTime?,
		calendarWorkTime: CalendarWorkTime
	) {
		val sheet =
			SelectDateTimeFragment.SelectDateTimeFragmentFactory.newInstance(
				time, true, calendarWorkTime
			)
		sheet.showSheet(supportFragmentManager, "select_date_time_bottom_sheet")
	}

	override fun showCategoryItems(categories: List<SkillCategory>) {
		val adapter = categoryAdapter
		if (adapter != null) {
			adapter.categories = categories
			adapter.renderCategories()
		}
	}

	//region SelectDateTimeFragment.TimeSelectionListener

	override fun onTimeSelected(date: LocalDateTime) {
		presenter.setDate(date)
	}

	//endregion

	override fun findCachedView(id: Int): View? {
		// Hits return the stored view; a miss queries the layout and stores the view only when it
		// is found, so absent ids are looked up again on every call.
		var view = viewCache[id]
		if (view == null) {
			val rootView = this.findViewById<View?>(id)
			if (rootView != null) {
				viewCache[id] = rootView
			}
			view = rootView
		}
		return view
	}

	/**
	 * Keeps views for the activity's lifetime, keyed by resource id.
	 */
	val viewCache: MutableMap<Int, View> = LinkedHashMap<Int, View>()
	//endregion

	override fun setListVisible(show: Boolean) {
		val checkboxFree = findCachedView(R.id.checkboxFree) as AppCompatCheckBox?
		if (checkboxFree != null) {
			// GONE also removes the view from layout space, unlike INVISIBLE.
			checkboxFree.visibility = if (show) View.VISIBLE else View.GONE
		}
	}

	override fun setEmptyVisible(show: Boolean) {
		val btnAddSkills = findCachedView(R.id.btnAddSkills) as MaterialButton?
		if (btnAddSkills != null) {
			btnAddSkills.visibility = if (show) View.VISIBLE else View.GONE
		}
	}

	override fun setLoadingVisible(show: Boolean) {
		val btnEditSkills = findCachedView(R.id.btnEditSkills) as MaterialButton?
		if (btnEditSkills != null) {
			btnEditSkills.visibility = if (show) View.VISIBLE else View.GONE
		}
	}

	override fun showTitle(title: String?) {
		val editDescription = findCachedView(R.id.editDescription) as AppCompatEditText?
		if (editDescription != null) {
			editDescription.setText(title)
		}
	}

	override fun setRefreshing(show: Boolean) {
		val btnRemoveImage = findCachedView(R.id.btnRemoveImage) as AppCompatImageView?
		if (btnRemoveImage != null) {
			btnRemoveImage.visibility = if (show) View.VISIBLE else View.GONE
		}
	}

	override fun setSwipeEnabled(enabled: Boolean) {
		val panelAddImage = findCachedView(R.id.panelAddImage) as FrameLayout?
		if (panelAddImage != null) {
			panelAddImage.visibility = if (enabled) View.VISIBLE else View.GONE
		}
	}

	override fun setMoreEnabled(enabled: Boolean) {
		val imageAdvert = findCachedView(R.id.imageAdvert) as AppCompatImageView?
		if (imageAdvert != null) {
			imageAdvert.visibility = if (enabled) View.VISIBLE else View.GONE
		}
	}

	override fun setSaveEnabled(enabled: Boolean) {
		val btnDateTime = findCachedView(R.id.btnDateTime) as AppCompatTextView?
		if (btnDateTime != null) {
			btnDateTime.isEnabled = enabled
		}
	}

	override fun showError(date: String) {
		val btnDateTime = findCachedView(R.id.btnDateTime) as AppCompatTextView?
		if (btnDateTime != null) {
			btnDateTime.text = date
		}
	}

	override fun showFilter(image: PortfolioImage?) {
		if (image != null) {
			// An id of -1 puts the image's in-memory bitmap straight into the view. Any other id
			// passes the image view and the image's path to f0_2.B0.
			if (image.id == -1) {
				val imageAdvert = findCachedView(R.id.imageAdvert) as AppCompatImageView?
				if (imageAdvert != null) {
					imageAdvert.setImageBitmap(image.bitmap)
				}
			} else {
				f0_2.B0(
					f0_2.J1,
					findCachedView(R.id.imageAdvert) as AppCompatImageView?,
					image.path
				)
			}
		} else {
			val imageAdvert = findCachedView(R.id.imageAdvert) as AppCompatImageView?
			if (imageAdvert != null) {
				// Resource id 0 leaves the view with no drawable, so a null image clears the
				// picture.
				imageAdvert.setImageResource(0)
			}
		}
	}

	override fun setFilterEnabled(enabled: Boolean) {
		// The date label and the date button are shown or hidden together.
		val tvDateTime = findCachedView(R.id.tvDateTime) as AppCompatTextView?
		if (tvDateTime != null) {
			tvDateTime.visibility = if (enabled) View.VISIBLE else View.GONE
		}
		val btnDateTime = findCachedView(R.id.btnDateTime) as AppCompatTextView?
		if (btnDateTime != null) {
			btnDateTime.visibility = if (enabled) View.VISIBLE else View.GONE
		}
	}

	override fun onImageReady(
		bitmap: Bitmap?,
		bytes: ByteArray?
	) {
		// If either the bitmap or the bytes is null, the method returns without calling the
		// presenter.
		presenter.showPhoto(bitmap ?: return, bytes ?: return)
	}

	//region Listeners

	inner class AddImageClickAction : Function0<Unit> {

		override fun invoke() {
			showImageSourceDialog()
		}
	}

	inner class RemoveImageClickAction : Function0<Unit> {
		override fun invoke() {
			presenter.hideProgress()
		}
	}

	inner class SkillsClickAction : Function0<Unit> {

		override fun invoke() {
			presenter.clearForm()
		}
	}

	inner class DateTimeClickAction : Function0<Unit> {

		override fun invoke() {
			presenter.showCategoryPicker()
		}
	}

	inner class SelectTypeClickAction : Function0<Unit> {

		override fun invoke() {
			presenter.showDatePicker()
		}
	}

	inner class CreateAdClickAction : Function0<Unit> {

		override fun invoke() {
			// A missing description field gives an empty description, and a missing checkbox
			// counts as not free.
			val edtDescription = findCachedView(R.id.editDescription) as AppCompatEditText?
			val description: CharSequence = edtDescription?.text ?: ""

			val checkboxFree = findCachedView(R.id.checkboxFree) as AppCompatCheckBox?
			val free = checkboxFree?.isChecked ?: false

			// The text and the free flag are passed to the presenter.
			presenter.showMessage(description.toString(), free)
		}
	}

	//endregion

	companion object {

		private const val NO_ARG = 0
	}

	/** Hides the progress dialog. */
	fun hideLoading() = onFinish()

	override fun setSelectedCategoriesVisible(visible: Boolean) {
		// The safe call skips the change when the layout has no skills container.
		findCachedView(R.id.containerSkills)?.visibility = if (visible) View.VISIBLE else View.GONE
	}

	override fun showSubtitle(subtitle: String) {
		(findCachedView(R.id.tvTitle) as AppCompatTextView?)?.text = subtitle
	}
}
