// Stand-in for Firebase components' factory and container, merged into CallbackHandler by R8: a factory builds an instance from what the container holds.
package app.callback

fun interface InstanceFactory {
    fun transform(result: ComponentSource): Any?
}

/** The container a factory reads its dependencies from. */
interface ComponentSource
