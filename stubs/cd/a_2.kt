// Stand-in for the Facebook SDK's suggested-events feature extractor (obfuscated `cd.a`, merged into
// app.ui.adapter.DeferredActionRunnable by R8): no on-device model and so no feature rules are ever
// loaded here, so no dense features are extracted; the text feature is built from its three parts.
package cd

import org.json.JSONObject

object a_2 {
    /** The dense feature vector of a view hierarchy; null, as no feature rules are loaded. */
    @JvmStatic
    fun a(viewHierarchy: JSONObject, appName: String): FloatArray? = null

    /** The text the model reads for a tap: the button's text, the screen's name and the app's name. */
    @JvmStatic
    fun c(buttonText: String, activityName: String, appName: String): String =
        "$buttonText | $activityName, $appName".lowercase()
}
