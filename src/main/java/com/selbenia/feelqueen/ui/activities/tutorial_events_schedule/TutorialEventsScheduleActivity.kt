/*
 * Shows the schedule tutorial as a ViewPager of slides, with a row of dot indicators below it, and
 * is driven by an injected presenter. Once injected, the presenter is attached and asked to load
 * items when the activity is created. showScheduleItems then maps each item type to a slide with a
 * title, text, image and dot count, builds the pager adapter and draws one dot per page. Page
 * swipes are passed to the presenter through setCurrentPage, while selectPage and deselectPage
 * restyle single dots. The close button goes through presenter.finishTutorial, and finishTutorial
 * closes the activity with a fade.
 */
package com.selbenia.feelqueen.ui.activities.tutorial_events_schedule

import app.ui.getDimensionAttribute
import extensions.loadDrawable
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.selbenia.feelqueen.R
import app.base.BaseActivity
import app.base.BasePresenter
import app.mvp.view.BaseView
import app.ui.setOnClickListeners
import java.util.LinkedList
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_tutorial_events_schedule.*
import tutorial.schedule.TutorialPagerAdapter
import tutorial.schedule.TutorialSchedulePresenter
import tutorial.schedule.TutorialScheduleItem
import tutorial.schedule.TutorialScheduleView
import app.di.ActivityComponent

class TutorialEventsScheduleActivity : BaseActivity(), TutorialScheduleView {

    @Inject
    lateinit var presenter: TutorialSchedulePresenter<TutorialScheduleView>

    /**
     * Built on the first showScheduleItems call and then kept, so later calls reuse the same
     * slides.
     */
    private var adapter : TutorialPagerAdapter? = null

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        presenter.loadItems()
    }

    override fun onLayoutReady() {
        // On every SDK level except Android 8.0 (API 26), the screen is locked to portrait; on
        // that one level the orientation is left as the manifest or theme sets it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setOnClickListeners(closeListener, btnCloseTutorial)
    }

    override fun setupComponent() {
        (activityComponent as ActivityComponent).inject(this)
        // Attach only after inject, since presenter is a lateinit property that inject fills and
        // reading it earlier throws.
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tutorial_events_schedule
    }

    override fun providePresenter(): BasePresenter<out BaseView>? {
        return presenter
    }

    /**
     * Gives the dot at position the selected drawable and size; an index with no child, or a child
     * that is not an ImageView, yields null and nothing changes.
     */
    override fun selectPage(position: Int) {
        (sliderDots?.getChildAt(position) as? ImageView)?.apply {
            setImageDrawable(R.drawable.dot_pager_tutorial_schedule_selected.drawable())
            val params = this.layoutParams
            if (params != null) {
                val sizePx = this@TutorialEventsScheduleActivity.getDimensionAttribute(R.dimen.tutorial_schedule_dot_selected_size)
                params.height = sizePx
                params.width = sizePx
            }
            // Assigning layoutParams again makes the view request a new layout, so the new size is
            // applied; changing the fields alone would not re-measure the dot.
            this.layoutParams = params
        }
    }

    /**
     * Mirrors selectPage, restoring the default drawable and the smaller unselected size.
     */
    override fun deselectPage(position: Int) {
        (sliderDots?.getChildAt(position) as? ImageView)?.apply {
            setImageDrawable(R.drawable.dot_pager_tutorial_schedule_default.drawable())
            val params = this.layoutParams
            if (params != null) {
                val sizePx = this@TutorialEventsScheduleActivity.getDimensionAttribute(R.dimen.tutorial_schedule_dot_unselected_size)
                params.height = sizePx
                params.width = sizePx
            }
            this.layoutParams = params
        }
    }

    /**
     * A null items list is treated as empty, which gives an adapter with no slides.
     */
    override fun showScheduleItems(items : List<TutorialScheduleItemType>?) {
        // When the adapter already exists, the items passed in are ignored and only the pager
        // wiring and the dots are rebuilt.
        if (adapter == null) {
            val list = LinkedList<TutorialScheduleItem>()

            for (item in items.orEmpty()) {
                val tutorialItem = when(item) {
                    // Each type maps to fixed string, image and dotsCount values; the when has no
                    // else branch, so any new enum constant needs a branch here.
                    TutorialScheduleItemType.CREATE_EVENT -> TutorialScheduleItem(
                            titleRes = R.string.tutorial_schedule_step1_title,
                            descriptionRes = R.string.tutorial_schedule_step1_description,
                            imageRes = R.drawable.image_tutorial_schedule_1,
                            dotsCount = 16,
                            smallHeightImage = true)
                    TutorialScheduleItemType.SWIPE -> TutorialScheduleItem(
                            titleRes = R.string.tutorial_schedule_step2_title,
                            descriptionRes = R.string.tutorial_schedule_step2_description,
                            imageRes = R.drawable.image_tutorial_schedule_2,
                            dotsCount = 24,
                            largeHeightImage = false)
                    TutorialScheduleItemType.CRETE_EVENT_ANY_TIME -> TutorialScheduleItem(
                            titleRes = R.string.tutorial_schedule_step3_title,
                            descriptionRes = R.string.tutorial_schedule_step3_description,
                            imageRes = R.drawable.image_tutorial_schedule_3,
                            dotsCount = 24,
                            largeHeightImage = false)
                    TutorialScheduleItemType.EDIT_SCHEDULE -> TutorialScheduleItem(
                            titleRes = R.string.tutorial_schedule_step4_title,
                            descriptionRes = R.string.tutorial_schedule_step4_description,
                            imageRes = R.drawable.image_tutorial_schedule_4,
                            dotsCount = 8,
                            largeHeightImage = true)
                }

                list.add(tutorialItem)
            }

            adapter = TutorialPagerAdapter(this, list, 0)
        }

        viewPager?.adapter = adapter

        // Old listeners are cleared first so that repeated calls leave a single listener instead
        // of one per call, each forwarding to setCurrentPage.
        viewPager?.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                presenter.setCurrentPage(position)
            }
        })

        // One dot per page; the fallback of 4 is used only if adapter is null.
        val dotsCount = adapter?.count ?: 4

        // Old dots are removed so that a repeated call does not append a second row.
        sliderDots?.removeAllViews()

        // A single page gets no dots; four items give four dots, the first drawn selected and
        // larger, the rest default, each with a padding_small_4 margin on its right.
        if (dotsCount >= 2) {
            val margin = this.getDimensionAttribute(R.dimen.padding_small_4)
            for (i in 0 until dotsCount) {
                val pointIcon = ImageView(this)
                val iconRes = if (i == 0)
                    R.drawable.dot_pager_tutorial_schedule_selected
                else
                    R.drawable.dot_pager_tutorial_schedule_default
                val sizeRes = if (i == 0)
                    R.dimen.tutorial_schedule_dot_selected_size
                else
                    R.dimen.tutorial_schedule_dot_unselected_size
                val sizePx = this.getDimensionAttribute(sizeRes)
                pointIcon.setImageDrawable(loadDrawable(this, iconRes))
                val params = LinearLayout.LayoutParams(sizePx, sizePx)
                params.setMargins(0, 0, margin, 0)
                sliderDots?.addView(pointIcon, params)
            }
        }
    }

    /** The tutorial is marked shown: the screen closes. */
    override fun finishTutorial() {
        finish()
    }

    /**
     * Every finish, including the one from finishTutorial, uses the fade-in and fade-out
     * transition instead of the default animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window background is made transparent, so only the layout's own views are drawn over
        // what lies beneath.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The lambda reads presenter only when clicked, which is after injection, even though the
     * property is initialised at construction.
     */
    private val closeListener = {
        presenter.finishTutorial()
    }
}
