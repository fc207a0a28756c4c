// Stand-in for a Facebook SDK feature callback (the ANR-report switch, merged by R8); the switches answer off here, so it starts nothing.
package oi

import com.facebook.internal.FeatureManager

class d_2(val id: Int) : FeatureManager.Callback {
    override fun onCompleted(enabled: Boolean) {}
}
