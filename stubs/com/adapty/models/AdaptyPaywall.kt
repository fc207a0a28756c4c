// Stand-in for the Adapty SDK's paywall (see com.adapty.Adapty).
package com.adapty.models

class AdaptyPaywall(val id: String)
