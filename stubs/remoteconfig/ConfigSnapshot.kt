// Stand-in for Firebase Remote Config's fetched values (see config.ConfigListener); no server is reached, so it holds only what is put in.
package remoteconfig

class ConfigSnapshot(val values: Map<String, String> = emptyMap())
