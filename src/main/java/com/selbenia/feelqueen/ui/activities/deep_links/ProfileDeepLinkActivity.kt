/*
 * Deep-link entry for profiles in which the type string picks the target: "master" leads to the
 * picker, and any other value leads to the salon profile. openMain and openSalon navigate only
 * when ActivityFinder.find returns non-null. openDeepLink hands the link to the inherited
 * presenter together with the device's Android ID.
 */
package com.selbenia.feelqueen.ui.activities.deep_links

import android.provider.Settings
import android.view.View
import app.deeplink.DeepLinkActivity
import navigation.Navigator
import navigation.ActivityFinder

class ProfileDeepLinkActivity : DeepLinkActivity() {

    val viewCache = LinkedHashMap<Int, View>()

    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun openMain(id: String?, type: String?) {
        val activity = ActivityFinder.find(this)
        if (activity != null) {
            // Example: id "7" with type "master" passes "7" positionally and salonId null. With
            // type "salon", salonId is "7". With any other or a null type, both are null.
            Navigator.openLaunch(
                this,
                if (type == "master") id else null,
                salonId = if (type == "salon") id else null
            )
        }
    }

    override fun openSalon(objectId: String, type: String?) {
        // In either branch, toInt throws NumberFormatException for a non-numeric objectId.
        if (type == "master") {
            if (ActivityFinder.find(this) != null) {
                Navigator.openPicker(this, objectId.toInt())
            }
        } else {
            if (ActivityFinder.find(this) != null) {
                Navigator.openSalonProfile(this, objectId.toInt())
            }
        }
    }

    override fun openDeepLink(objectId: String, type: String?) {
        // A null type skips the presenter call entirely. Otherwise type is passed as both the
        // second and the fourth argument.
        if (type != null) {
            presenter.showRoute(
                objectId,
                type,
                Settings.Secure.getString(contentResolver, "android_id"),
                type
            )
        }
    }
}
