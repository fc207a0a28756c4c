// Stand-in for the Adapty SDK's paywall product (see com.adapty.Adapty).
package com.adapty.models

import java.io.Serializable

class AdaptyPaywallProduct(val vendorProductId: String) : Serializable
