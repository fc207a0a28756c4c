/*
 * Serializable data class that pairs an Adapty paywall product with display strings and a
 * changeable selection flag.
 */
package ui.model

import com.adapty.models.AdaptyPaywallProduct
import java.io.Serializable

data class AdaptyProductItem(val adaptyProduct: AdaptyPaywallProduct, val name: Int, val coast: String, val monthCoast: String, val benefit: String, var selected: Boolean = false): Serializable
