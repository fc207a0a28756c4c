/*
 * Creates or edits a portfolio: the view forwards button clicks and lifecycle data to an injected
 * presenter and implements the contract callbacks by toggling views, filling the image pager and
 * skill list, and finishing with a result. The calls must run in order: setupComponent injects and
 * attaches the presenter, onLayoutReady builds the adapters, then onActivityCreated2 feeds the
 * presenter either the saved bundle or the intent extras. onSaveInstanceState writes the
 * presenter's state under the same keys the restore path reads. Skills are picked in another
 * screen under request code 170, and the chosen categories come back through onActivityResult.
 */
package com.selbenia.feelqueen.ui.activities.portfolio_new

import app.ui.getDimensionAttribute
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.portfolio.PortfolioType
import app.di.ActivityComponent
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_work.*
import app.mvp.view.BaseView
import app.portfolio.model.Portfolio
import app.portfolio.model.PortfolioImage
import portfolio.edit.ActivityImageListener
import portfolio.edit.PortfolioEditContract
import portfolio.edit.PortfolioEditView
import portfolio.edit.PortfolioImagePagerAdapter
import portfolio.edit.PortfolioPresenterImpl
import navigation.ActivityFinder
import app.skills.model.SkillCategory
import app.ui.skills.SkillCategoryBuilder
import app.ui.setOnClickListeners

class NewPortfolioActivity: BaseActivity(), PortfolioEditContract {

    companion object {
        private const val EXTRA_CATEGORIES = "categories"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_PORTFOLIO_MODE = "portfolio_mode"
        private const val EXTRA_PORTFOLIO = "portfolio"
        private const val EXTRA_PORTFOLIO_TYPE = "portfolio_type"

        /**
         * Written by onSaveInstanceState and true only when the presenter had state, so the
         * restore path can rely on the other keys being present.
         */
        private const val IS_BUNDLE_PUT = "is_bundle_put_to_restore_state"
    }

    @Inject
    lateinit var presenter: PortfolioEditView<PortfolioEditContract>

    override fun getLayoutId() = R.layout.activity_add_work

    override fun providePresenter(): BasePresenter<out BaseView>? =
        presenter

    override fun setupComponent() {
        (activityComponent as ActivityComponent).inject(this)
        presenter.attachView(this)
    }

    /**
     * Both adapters are null until onLayoutReady, so earlier callbacks do nothing through the safe
     * calls.
     */
    private var skillsAdapter: SkillCategoryBuilder? = null
    private var imagePagerAdapter: PortfolioImagePagerAdapter? = null
    private val tagsEditAction = {
        presenter.showLoading()
    }
    val firstImageAddAction = {
        presenter.showTagsDialog()
    }
    /**
     * Uses an empty title when etTitle is null.
     */
    private val saveAction = {
        val title =  etTitle?.text ?: ""

        presenter.showErrorMessage(title.toString())
    }
    private val removeAction = {
        presenter.hideProgress()
    }

    override fun onLayoutReady() {
        skillsAdapter = SkillCategoryBuilder(
            this,
            containerSkills,
            object : SkillCategoryBuilder.OnSkillRemovedListener {
                // Calls the presenter on every removal and ignores count.
                override fun onSkillRemoved(count: Int) {
                    presenter.showSaveSuccess()
                }
            }
        )

        // the medium padding is resolved here, its value is not used
        val appResources = resources ?: FQApplication.instance.resources
        appResources?.displayMetrics
        this.getDimensionAttribute(R.dimen.padding_medium_16)

        // Keeps an existing adapter rather than replacing it.
        imagePagerAdapter = imagePagerAdapter ?: PortfolioImagePagerAdapter(this)
        imagePagerAdapter?.listener = ActivityImageListener(this)
        // The pager starts read-only, and hideLoading or setting isViewLocked to false makes it
        // editable.
        imagePagerAdapter?.readOnly = true
        viewPagerImages?.adapter = imagePagerAdapter
        // With autoRefresh true, the tabs are rebuilt by themselves when the adapter data
        // changes.
        tabLayout?.setupWithViewPager(viewPagerImages, true)

        setOnClickListeners(finishAction, btnCancel)
        setOnClickListeners(firstImageAddAction, containerAddFistImage)
        // Both tag buttons start the same action.
        setOnClickListeners(tagsEditAction, btnAddTags, btnEditTags)
        setOnClickListeners(saveAction, btnSave)
        setOnClickListeners(removeAction, btnRemove)
    }

    override fun onImageReady(bitmap: Bitmap?, cameraResult: ByteArray?) {
        // When cameraResult is null, the method returns without calling the presenter.
        presenter.showPreviewImage(bitmap, cameraResult ?: return)
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        // Treats a null bundle as false, and getBoolean also gives false when the key is missing.
        val isStateRestorePut = savedInstanceState?.getBoolean(IS_BUNDLE_PUT) ?: false
        // The restore path runs only when the flag was saved as true. Otherwise, as on first
        // launch or when the presenter had no state to save, the intent is read again.
        if (savedInstanceState != null && isStateRestorePut) {
            val serviceProviderType = intent?.getStringExtra("service_provider_type")
            // These casts are unchecked, and a missing key gives null. The mode below defaults to
            // NEW if its key is absent, but an unknown stored name makes valueOf throw
            // IllegalArgumentException.
            val portfolio = savedInstanceState.getSerializable(EXTRA_PORTFOLIO) as Portfolio?
            val categories = savedInstanceState.getSerializable(EXTRA_CATEGORIES) as List<SkillCategory>?
            val mode = PortfolioPresenterImpl.PortfolioViewMode.valueOf(
                savedInstanceState.getString(
                    EXTRA_PORTFOLIO_MODE,
                    PortfolioPresenterImpl.PortfolioViewMode.NEW.name
                )
            )
            val title = savedInstanceState.getString(EXTRA_TITLE)
            // Defaults to PORTFOLIO in the same way as the mode.
            val portfolioType = PortfolioType.valueOf(savedInstanceState.getString(
               EXTRA_PORTFOLIO_TYPE, PortfolioType.PORTFOLIO.name
            ))

            // serviceProviderType comes from the intent here because onSaveInstanceState does not
            // store it.
            presenter.showPortfolio(
                serviceProviderType,
                portfolio,
                categories,
                mode,
                title,
                portfolioType
            )
        } else {
            val serviceProviderType = intent?.getStringExtra("service_provider_type")
            // Gives -1 when the extra is absent.
            val portfolioId = intent.getIntExtra("portfolio_id", -1)
            val portfolio = intent.getSerializableExtra(EXTRA_PORTFOLIO) as Portfolio?
            val portfolioType = intent.getStringExtra(EXTRA_PORTFOLIO_TYPE)

            val imageSource = intent.getIntExtra("image_source_type", -1)

            presenter.showPortfolioDetails(
                serviceProviderType,
                portfolioId,
                portfolio,
                portfolioType,
                imageSource
            )
        }
    }

    /**
     * Returns the portfolio to the caller under the same extra key with RESULT_OK, then closes.
     */
    override fun showPortfolio(portfolio: Portfolio?) {
        val intent = Intent()
        intent.putExtra(EXTRA_PORTFOLIO, portfolio)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showCategoryList(list: java.util.ArrayList<SkillCategory>) {
        // Does nothing if ActivityFinder finds no navigator. Request code 170 matches the branch
        // in onActivityResult.
        ActivityFinder.find(this)?.openSelectSkills(this, list, 170)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            170 -> {
                // A cancelled pick does not reach the presenter, so the current categories stay as
                // they are.
                if (resultCode == Activity.RESULT_OK) {
                    val categories =
                        data?.getSerializableExtra(EXTRA_CATEGORIES) as List<SkillCategory>?

                    presenter.showCategories(categories)
                }
            }
        }
        // Runs for every request code, including 170.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showErrorMessage(text: String?) {
        tvDescription?.setText(text)
    }

    override fun showEmptyState() {
        // Unlocks the image pager (see isViewLocked).
        isViewLocked = false
    }

    override fun showUnsavedChanges() {
        // Closes with the custom result code 10 and no data.
        setResult(10)
        finish()
    }

    override fun showValidationError() {
        skillsAdapter?.showRemoveIcons(true)
    }

    override fun showTags(categories: List<SkillCategory>) {
        skillsAdapter?.categories = categories
        skillsAdapter?.renderCategories()
    }

    override fun showImages(images: java.util.ArrayList<PortfolioImage>) {
        imagePagerAdapter?.images = images
        imagePagerAdapter?.notifyDataSetChanged()
    }

    override fun setTagsEnabled(value: Boolean) {
        containerTags?.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setInputEnabled(value: Boolean) {
        wrapperImages?.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setAddImageEnabled(value: Boolean) {
        containerAddFistImage?.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun showImageCount(total: Int) {
        // Selects the tab at index total. With three tabs, indexes 0 to 2 exist, so total 3 gives
        // null from getTabAt and nothing is selected.
        tabLayout?.getTabAt(total)?.select()
    }

    /**
     * Publish availability only shows or hides btnAddTags, and setSaveEnabled below does the same
     * for btnEditTags.
     */
    override fun setPublishEnabled(value: Boolean) {
        btnAddTags?.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setSaveEnabled(value: Boolean) {
        btnEditTags?.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setSaveButtonVisible(value: Boolean) {
        btnSave?.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setDeleteEnabled(value: Boolean) {
        btnRemove?.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setProgressVisible(isVisible: Boolean) {
        // All three flags follow isVisible, which locks or unlocks title editing as a group.
        etTitle?.isFocusable = isVisible
        etTitle?.isEnabled = isVisible
        etTitle?.isFocusableInTouchMode = isVisible
    }

    override fun hideLoading() {
        // Makes the pager editable and redraws it so the change appears at once.
        imagePagerAdapter?.readOnly = false
        imagePagerAdapter?.notifyDataSetChanged()
    }

    override fun showNoImages() {
        // Hides the progress dialog through onFinish.
        setProgressShown(false)
    }

    override fun showDeleteDialog() {
        // Hides the add button inside the pager along with the tab strip.
        this.imagePagerAdapter?.showAddButton = false
        this.imagePagerAdapter?.notifyDataSetChanged()
        tabLayout?.visibility = View.GONE
    }

    override fun showNewImageDialog(title: String?) {
        etTitle?.setHint(title)
    }

    override fun showEditImageDialog(title: String?) {
        etTitle?.setText(title)
    }

    override fun showImageSection() {
        imagePagerAdapter?.notifyDataSetChanged()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val state = presenter.getState()
        // With no presenter state, only the false flag is written, and the next launch reads the
        // intent instead.
        if (state != null) {
            outState.putBoolean(IS_BUNDLE_PUT, true)
            outState.putSerializable(EXTRA_CATEGORIES, state.categories)
            // The title comes from the edit field itself rather than from the presenter state.
            outState.putString(EXTRA_TITLE, etTitle.text.toString())
            outState.putString(EXTRA_PORTFOLIO_MODE, state.viewMode.name)
            outState.putSerializable(EXTRA_PORTFOLIO, state.portfolio)
            outState.putString(EXTRA_PORTFOLIO_TYPE, state.portfolioType.name)
        } else {
            outState.putBoolean(IS_BUNDLE_PUT, false)
        }
    }

    /**
     * Throws if called before setupComponent has injected the presenter.
     */
    fun requirePresenter(): PortfolioEditView<PortfolioEditContract> = presenter

    override fun closeScreen() = finish()

    /**
     * Shows the progress dialog with no text.
     */
    override fun showSaving() = showText(null)

    /** The progress dialog shown (with no text) or hidden. */
    fun setProgressShown(shown: Boolean) = if (shown) showText(null) else onFinish()

    /** While locked, the image pager shows its images without the add and remove buttons. */
    var isViewLocked: Boolean
        get() = imagePagerAdapter?.readOnly ?: true
        set(value) {
            // When the adapter is null, the setter does nothing and the getter reports locked.
            imagePagerAdapter?.readOnly = value
            imagePagerAdapter?.notifyDataSetChanged()
        }
}
