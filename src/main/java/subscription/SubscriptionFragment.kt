package subscription

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.LoginPrefs
import app.ui.base.BaseFragment
import app.ui.adapter.MixedItemAdapter2
import app.ui.setOnClickListeners
import navigation.ActivityFinder
import com.adapty.Adapty
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import app.listeners.MonthChangeAdapter
import notifications.NotificationHelper
import ui.model.AdaptyProductItem
import navigation.Navigator
import observer.subscribe
import ui.spacing.TopSpacingDecoration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Paywall screen: shows the products the presenter loads and routes purchase, restore, terms and
 * privacy clicks.
 */
class SubscriptionFragment : BaseFragment(), PaywallView {
    @Inject
    lateinit var presenter: PaywallPresenter<PaywallView>

    @Inject
    lateinit var userPrefsManager: LoginPrefs

    private var productsAdapter: MixedItemAdapter2? = null


    override fun getLayoutId() = R.layout.fragment_subscription

    /**
     * Purchase runs only while the fragment has an activity, and the presenter ignores it until a
     * product has been selected.
     */
    private val onPurchaseClick: () -> Unit = {
        activity?.let {
           presenter.purchase(it)
        }
    }

    private val onRestoreClick = {
        Adapty.restorePurchases(callback = MonthChangeAdapter(9, this))
    }

    /**
     * The link is chosen from isLoggedInUkPhoneNumber on every click, so a change in login state
     * applies without rebuilding the view.
     */
    private val onTermsClick: () -> Unit = {
        val url = if (userPrefsManager.isLoggedInUkPhoneNumber()) {
            "https://info.site-one.example/terms"
        } else {
            "https://info.site-two.example/terms_uk"
        }
        ActivityFinder.find(this)?.let {
            Navigator.openUrl(context, url)
        }
    }

    private val onPrivacyClick: () -> Unit = {
        val url = if (userPrefsManager.isLoggedInUkPhoneNumber()) {
            "https://info.site-one.example/privacy"
        } else {
            "https://info.site-two.example/privacy_uk"
        }
        ActivityFinder.find(this)?.let {
            Navigator.openUrl(context, url)
        }
    }

    /**
     * The whole list is rebound because one selection change can flip the selected flag on two
     * items.
     */
    override fun showProducts(products: ArrayList<AdaptyProductItem>) {
        productsAdapter?.items = products
        productsAdapter?.notifyDataSetChanged()
    }

    /**
     * When a component is present, its presenter and prefs replace the injected ones, and the view
     * is attached afterwards to whichever presenter is left.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        component?.let {
            presenter = PaywallPresenterImpl(NotificationHelper(), it.appComponent.resManagerProvider.get())
            userPrefsManager = it.appComponent.userPrefsManagerProvider.get()
        }
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setOnClickListeners(onTermsClick, requireView().findViewById<TextView>(R.id.tvTerms))
        setOnClickListeners(onPrivacyClick, requireView().findViewById<TextView>(R.id.tvPrivacy))
        setOnClickListeners(onRestoreClick, requireView().findViewById<TextView>(R.id.tvRestore))
        setOnClickListeners(onPurchaseClick, requireView().findViewById<MaterialButton>(R.id.btnStartTrial))

        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)

        // The adapter starts empty, and rows arrive through showProducts once loading finishes.
        productsAdapter = context?.let { MixedItemAdapter2(it, emptyList(), 2) }
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = productsAdapter

        requireView().findViewById<RecyclerView>(R.id.recycler)?.addItemDecoration(
            TopSpacingDecoration(kotlin.jvm.internal.j_2.k(context, R.dimen.padding_medium_16), 4)
        )

        // Product clicks are throttled to one per second
        this.productsAdapter?.clicks?.throttleFirst(1000L, TimeUnit.MILLISECONDS)?.subscribe(ProductSelectListener(this))

        // Loading starts last so the adapter is already in place when showProducts is called.
        context?.let {
            presenter.loadProducts(it)
        }
    }

}
