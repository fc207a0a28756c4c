// Stand-in for the Facebook SDK-internal check that R8 merged into the app under this name: whether the
// SDK's data processing is restricted, so that no ANR report may be sent. It follows
// com.facebook.internal.Utility's stand-in, where no restriction is ever set.
package ed

import com.facebook.internal.Utility

object ProfileErrorCallback {
    fun isDisabled(): Boolean = Utility.isDataProcessingRestricted()
}
