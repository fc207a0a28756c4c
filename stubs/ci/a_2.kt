// Stand-in for a Facebook SDK feature callback (the crash-report switch, merged by R8); the switches answer off here, so it starts nothing.
package ci

import com.facebook.internal.FeatureManager

class a_2(val id: Int) : FeatureManager.Callback {
    override fun onCompleted(enabled: Boolean) {}
}
