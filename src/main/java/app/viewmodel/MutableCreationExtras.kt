package app.viewmodel

/**
 * Editable extras that start from a copy of another extras' map.
 */
class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {
  init {
    // Copies the entries once, so later changes to initialExtras do not show here.
    map.putAll(initialExtras.map)
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> get(key: CreationExtras.Key<T>): T? {
    // The cast is unchecked: a value stored under a key of a mismatched type fails only where the
    // caller uses it.
    return map[key] as T?
  }
}
