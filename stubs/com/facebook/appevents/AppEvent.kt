// Stand-in for one Facebook app event (see com.facebook.FacebookSdk): its name and parameters.
package com.facebook.appevents

import android.os.Bundle

class AppEvent(val name: String, val parameters: Bundle? = null)
