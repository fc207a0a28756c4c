/*
 * Paywall presenter contract: load products for a context, record which product is selected, then
 * purchase it from an activity.
 */
package subscription

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.mvp.view.BasePresenter
import app.mvp.view.BaseView
import com.adapty.models.AdaptyPaywallProduct

interface PaywallPresenter<T : BaseView> : BasePresenter<T> {
    fun loadProducts(context: Context)

    fun purchase(activity: FragmentActivity)

    fun selectProduct(adaptyPaywallProduct: AdaptyPaywallProduct)

}
