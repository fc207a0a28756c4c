package app.notifier

/**
 * Hears that a shown/enabled state changed; ActionRunnable hands it the new value.
 */
interface Notifier {
    fun onChanged(value: Boolean)
}
