// Stand-in for Crashlytics' settings controller, merged into CallbackHandler by R8; Crashlytics' server can't be reached, so the settings stay the defaults.
package settings

class SettingsController {
    val settings: Map<String, Any?> = emptyMap()
}
