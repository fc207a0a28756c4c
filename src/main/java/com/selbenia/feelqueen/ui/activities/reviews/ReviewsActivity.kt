/*
 * Shows a list of feedback entries and passes user actions to a presenter, which calls back into
 * this activity to redraw the screen. setupComponent builds the presenter by hand from the app
 * component's providers, as a ChatSettingsUseCase over an auth repository and a CommentRepository,
 * and attaches this activity as its view. onActivityCreated hands over the user id and role from
 * the intent and schedules the first load. onLayoutReady wires the buttons, the list and the
 * adapter's throttled delete and edit streams. Views are looked up once and kept in viewCache.
 */
package com.selbenia.feelqueen.ui.activities.reviews

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import com.google.android.material.button.MaterialButton
import app.ui.adapter.FeedbackAdapter
import app.base.BaseActivity
import app.base.BasePresenter
import androidx.core.content.ContextCompat as ContextResources
import app.repository.CommentRepository
import app.di.ActivityComponent
import app.di.AppComponent
import feedback.FeedbackResponse
import feedback.Feedback
import app.booking.ChatSettingsUseCase
import app.mvp.view.BaseView
import observer.subscribe
import reviews.ReviewsListView
import reviews.ReviewsPresenter
import reviews.ReviewsView
import reviews.ShowEvaluateDialogFunction
import reviews.SubmitFeedbackFunction
import app.ui.setOnClickListeners
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ReviewsActivity : BaseActivity(), ReviewsListView {

    /**
     * lateinit, so setupComponent must assign it before onActivityCreated, providePresenter or
     * retryAction read it, or Kotlin throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: ReviewsView<ReviewsListView>
    private var adapter: FeedbackAdapter? = null
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The lambda reads presenter only when invoked, so creating it at construction does not touch
     * the still-unassigned lateinit field.
     */
    private val retryAction: () -> Unit = { presenter.loadFeedbacks() }

    /**
     * Only non-null lookups are stored, so an id missing from the layout is searched again on
     * every call rather than cached as absent.
     */
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    override fun getLayoutId(): Int = R.layout.activity_reviews
    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    override fun setupComponent() {
        val activityComponent = component() as ActivityComponent
        val appComponent = activityComponent.appComponent
        resourceManager = appComponent.resourceManagerProvider.get()
        val userRepository = AppComponent.authRepository(appComponent)
        val reviewsRepository = CommentRepository(
            appComponent.apiServiceProvider.get(),
            appComponent.dbManagerProvider.get()
        )
        val interactor = ChatSettingsUseCase(userRepository, reviewsRepository)
        presenter = ReviewsPresenter(
            interactor,
            appComponent.resourceManagerProvider.get(),
            appComponent.userPrefsProvider.get()
        )
        presenter.attachView(this)
    }

    override fun onActivityCreated(bundle: Bundle?) {
        // A missing intent or extra gives -1 for the id; the role is passed as null when absent.
        presenter.setPositionAndRole(intent?.getIntExtra("user_id", -1) ?: -1, intent?.getStringExtra("account_role"))
        // The first load runs 100 ms later on this thread's looper instead of inline; the callback
        // is never removed, so it still fires if the activity finishes within that time.
        Handler().postDelayed({ presenter.loadFeedbacks() }, 100)
    }

    override fun onLayoutReady() {
        (findCachedView(R.id.imageBack) as ImageView?)?.setOnClickListener { onBackPressed() }
        setOnClickListeners(retryAction, findCachedView(R.id.btnRetry) as MaterialButton?)

        (findCachedView(R.id.recycler) as RecyclerView?)?.setHasFixedSize(true)
        (findCachedView(R.id.recycler) as RecyclerView?)?.layoutManager = LinearLayoutManager(this)
        // If the drawable does not resolve, the decoration keeps its default divider.
        DividerItemDecoration(this, DividerItemDecoration.VERTICAL).also {
            ContextResources.getDrawable(this, R.drawable.divider_gray_new)?.let { divider -> it.setDrawable(divider) }
            (findCachedView(R.id.recycler) as RecyclerView?)?.addItemDecoration(it)
        }

        adapter = FeedbackAdapter(this)
        (findCachedView(R.id.recycler) as RecyclerView?)?.adapter = adapter
        // throttleFirst lets only the first event of each one-second window through, so taps at 0,
        // 300 and 1200 ms deliver the ones at 0 and 1200.
        adapter?.deleteEvents?.let {
            it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(SubmitFeedbackFunction(this))
        }
        adapter?.editEvents?.let {
            it.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(ShowEvaluateDialogFunction(this))
        }
    }

    /**
     * adapter is null until onLayoutReady, so calls made earlier are dropped; otherwise the whole
     * list is rebound.
     */
    override fun showFeedbacks(feedbacks: ArrayList<Feedback>, clientId: Int?, feedbackExists: Boolean) {
        adapter?.selectedId = clientId
        adapter?.editable = feedbackExists
        adapter?.items = feedbacks
        adapter?.notifyDataSetChanged()
    }

    override fun onFeedbackSubmitted(feedback: FeedbackResponse) {
        presenter.updateFeedback(feedback)
    }

    /**
     * Only notifies the adapter and leaves adapter.items unchanged.
     */
    override fun removeFeedbackAt(position: Int) {
        adapter?.notifyItemRemoved(position)
    }

    override fun notifyItemChanged(position: Int) {
        adapter?.notifyItemChanged(position)
    }

    override fun setLoading(show: Boolean) {
        findCachedView(R.id.errorPanel)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setEmptyState(show: Boolean) {
        (findCachedView(R.id.tvEmpty) as AppCompatTextView?)?.visibility = if (show) View.VISIBLE else View.GONE
        (findCachedView(R.id.imageEmpty) as ImageView?)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * isClient is checked first, so a client with role MASTER still gets you_dont_have_reviews;
     * any role other than MASTER or SALON_ADMIN gets the client text.
     */
    override fun updateRoleVisibility(isClient: Boolean, accountRole: AccountRole) {
        val message = when {
            isClient -> R.string.you_dont_have_reviews
            accountRole == AccountRole.MASTER -> R.string.here_you_can_see_master_reviews
            accountRole == AccountRole.SALON_ADMIN -> R.string.here_you_can_see_salon_reviews
            else -> R.string.here_you_can_see_client_reviews
        }
        (findCachedView(R.id.tvEmpty) as AppCompatTextView?)?.text = getString(message)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /** The retry action under the name the posted action (androidx.activity.b_2, kind 10) runs. */
    val pendingAction: () -> Unit get() = retryAction
}
