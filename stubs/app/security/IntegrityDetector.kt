// Stand-in for the on-device model runner that the Facebook SDK merged into the app. Its models come from
// Facebook's server, which can't be reached here: no model is loaded, so detection answers null, as on a
// device before a model has been downloaded.
package app.security

object IntegrityDetector {

    enum class Feature { MTML_INTEGRITY_DETECT }

    /** The model's verdict for each of [texts] with its [dense] signals; null while no model is loaded. */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun detect(feature: Feature, dense: Array<FloatArray>, texts: Array<String>): Array<String?>? = null
}
