/*
 * Typed key lookup for view-model creation values; Empty returns null for every key.
 */
package app.viewmodel

abstract class CreationExtras {
  interface Key<T>
  object Empty : CreationExtras() {
    override fun <T> get(key: CreationExtras.Key<T>): T? = null
  }

  val map = mutableMapOf<Key<*>, Any?>()
  abstract operator fun <T> get(key: Key<T>): T?
}
