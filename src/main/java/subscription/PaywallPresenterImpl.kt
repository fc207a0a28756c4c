/*
 * Drives the paywall through Adapty. loadProducts requests the paywall whose id comes from the
 * resource provider, in the device language. selectProduct records the chosen product and
 * re-renders the view. purchase then buys that product.
 */
package subscription

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.base.BasePresenter2
import app.booking.TaggedCallback
import app.callback.CallbackHandler
import app.resources.ResourceProvider
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywallProduct
import notifications.NotificationHelper
import ui.model.AdaptyProductItem
import javax.inject.Inject

class PaywallPresenterImpl<T : PaywallView> @Inject constructor(
    private val billing: NotificationHelper,
    private val resManager: ResourceProvider
) :
    BasePresenter2<T>(null, resManager), PaywallPresenter<T> {

    /**
     * Null until selectProduct runs, and purchase does nothing while it is null.
     */
    private var selectedProduct: AdaptyPaywallProduct? = null

    private val items = ArrayList<AdaptyProductItem>()

    override fun purchase(activity: FragmentActivity) {
        selectedProduct?.let {
            Adapty.makePurchase(activity, it, callback = TaggedCallback(7, activity))
        }
    }

    override fun selectProduct(product: AdaptyPaywallProduct) {
        val newList = items.map {
            // This sets each item's flag in place, so afterwards only items equal to the product
            // are marked selected in items.
            it.selected = (it.adaptyProduct == product)
            it
        }
        selectedProduct = product
        view?.showProducts(items)
    }

    override fun loadProducts(context: Context) {
        dispatchState()
        Adapty.getPaywall(
            resManager.getPaywallId(),
            context.resources.configuration.locale.language,
            callback = CallbackHandler(5, this)
        )
    }
}
