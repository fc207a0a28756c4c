// Stand-in for an SDK's one-shot value hand-over, merged into DispatchRunnable by R8: a listener hears the provided value.
package provision

class ProvisionPool {
    fun interface Listener {
        fun onProvided(value: ProvidedValue?)
    }
}

class ProvidedValue(val value: Any?)
