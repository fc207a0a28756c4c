/*
 * Shows a three-column grid of portfolio thumbnails for the master whose id arrives in the
 * "master_id" intent extra. setupComponent builds the presenter and attaches this activity as its
 * view. onActivityCreated2 hands the presenter the id and starts loading. The presenter then
 * reports back through the view callbacks, which switch the list, the empty text, the progress
 * container and the error panel between visible and gone. Thumbnail taps pass through a one-second
 * debounce before reaching ThumbnailResultHandler, and btnRetry re-runs the load.
 */
package com.selbenia.feelqueen.ui.activities.master_gallery_works

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseActivity
import app.di.ActivityComponent
import app.portfolio.model.PortfolioImageInfo
import ui.spacing.GridSpacingDecoration
import app.ui.adapter.MixedItemAdapter
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_gallery_portfolio.*
import observer.subscribe
import portfolio.PortfolioItemView
import portfolio.PortfolioListView
import portfolio.PortfolioPresenter
import portfolio.ThumbnailResultHandler

class MasterGalleryWorksActivity :
    BaseActivity(),
    PortfolioListView {

    @Inject lateinit var presenter: PortfolioItemView<PortfolioListView>

    /*Переменные*/
    private var adapter: MixedItemAdapter? = null

    /*Методы жизненного цикла*/
    override fun setupComponent() {
        val component = activityComponent as ActivityComponent
        val app = component.appComponent
        userPrefs = app.userPrefsProvider.get()
        // The injected value is replaced here by a directly built PortfolioPresenter, so the field
        // holds this instance from now on.
        presenter = PortfolioPresenter(component.portfolioInteractor(), app.dataManagerProvider.get())
        // Attaching must happen before loadPortfolios, or the presenter's callbacks would have no
        // view to reach.
        presenter.attachView(this)
    }

    override fun onLayoutReady() {

        btnBack?.setOnClickListener { finish() }

        recycler?.layoutManager = GridLayoutManager(this@MasterGalleryWorksActivity, 3)
        recycler?.setHasFixedSize(true)
        recycler?.isNestedScrollingEnabled = true

        adapter = MixedItemAdapter(this)
        recycler?.adapter = adapter
        recycler?.addItemDecoration(GridSpacingDecoration(3, 10, false))
        adapter
            ?.itemClicks
            ?.let {
                // A tap is delivered only after one second passes with no further tap, so a burst
                // of quick taps opens just the last one.
                it.debounce(
                        1000,
                        TimeUnit.MILLISECONDS
                    ).subscribe(
                    ThumbnailResultHandler(this@MasterGalleryWorksActivity)
                )
            }

        setOnClickListeners(reloadAction, btnRetry)
    }


    override fun getLayoutId() = R.layout.activity_gallery_portfolio
    override fun providePresenter() = presenter
    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        // A missing extra and a null intent both give -1.
        presenter.setSelectedId(intent
            ?.getIntExtra("master_id", -1) ?: -1)
        presenter.loadPortfolios()
    }

    /*Методы отображения*/
    override fun showPortfolios(portfolioThumbnails: List<PortfolioImageInfo>) {
        // Each result replaces the whole list, so a full data-set refresh is needed rather than
        // item-level updates.
        adapter?.items = portfolioThumbnails
        adapter?.notifyDataSetChanged()
    }

    override fun setEmptyState(isEmpty: Boolean) {
        tvEmpty?.setVisibility(if (isEmpty) VISIBLE else GONE)
    }

    override fun setLoading(isLoading: Boolean) {
        errorPanel?.setVisibility(if (isLoading) VISIBLE else GONE)
    }

    override fun onFinish() {
        containerProgressBar?.setVisibility(GONE)
    }

    override fun showText(text: String?) {
        containerProgressBar?.setVisibility(VISIBLE)
        progressBar?.resetCount()
        progressBar?.spin()
    }

    override fun setListVisible(isVisible: Boolean) {
        recycler?.setVisibility(if (isVisible) VISIBLE else GONE)
    }

    /**
     * Hides the progress container and shows the error panel before the base class displays the
     * text.
     */
    override fun showInfo(text: CharSequence) {
        onFinish()
        setLoading(true)
        super.showInfo(text)
    }

    /**
     * The lambda reads presenter only when invoked, so building it during construction, before
     * setupComponent assigns presenter, is fine.
     */
    private val reloadAction: () -> Unit = {
        presenter.loadPortfolios()
    }
}
