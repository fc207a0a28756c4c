/*
 * View that receives the paywall product items to display.
 */
package subscription

import app.mvp.view.BaseView
import ui.model.AdaptyProductItem

interface PaywallView : BaseView {
    fun showProducts(products: ArrayList<AdaptyProductItem>)
}
