// Stand-in for Firebase Remote Config's update listener, merged into CallbackHandler by R8: hears a new config.
package config

import remoteconfig.ConfigSnapshot

fun interface ConfigListener {
    fun onConfigChanged(remoteConfig: ConfigSnapshot)
}
