/*
 * Deep-link entry for events that turns each DeepLinkActivity hook into a Navigator jump, made
 * only when ActivityFinder.find returns non-null for this activity. openMain sends the id to the
 * launch screen as eventId, while openSalon and openDeepLink both open that id's existing event
 * details.
 */
package com.selbenia.feelqueen.ui.activities.deep_links

import android.view.View
import app.deeplink.DeepLinkActivity
import app.event2.EventOpenType
import navigation.Navigator
import navigation.ActivityFinder

class EventDeepLinkActivity : DeepLinkActivity() {

    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Each view is looked up once and kept. A null from findViewById is not stored, so a view that
     * is missing now is searched for again on the next call.
     */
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
            Navigator.openLaunch(this, eventId = id)
        }
    }

    override fun openSalon(objectId: String, type: String?) {
        if (ActivityFinder.find(this) != null) {
            Navigator.openEventDetails(this, EventOpenType.EXISTING_EVENT, objectId)
        }
    }

    override fun openDeepLink(objectId: String, type: String?) {
        openSalon(objectId, type)
    }
}
