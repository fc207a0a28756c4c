package app.advert.data

import android.content.Context

/** What ClientFactory's first switch builds: it gets its context through the property, not the constructor. */
class DashboardPresenter {
    var context: Context? = null
}
