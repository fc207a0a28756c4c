/*
 * Casts each clicked item to a paywall product and passes it to the presenter's selectProduct.
 */
package subscription

import com.adapty.models.AdaptyPaywallProduct

class ProductSelectListener(private val fragment: SubscriptionFragment) :
    Function1<Any, Unit> {

    override fun invoke(product: Any) {
        fragment.presenter.selectProduct(product as AdaptyPaywallProduct)
    }
}
