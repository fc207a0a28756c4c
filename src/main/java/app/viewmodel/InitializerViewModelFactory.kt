/*
 * Builds view models by finding the initializer registered for the requested class and calling it
 * with the given extras. When no extras are passed, Empty is used instead.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InitializerViewModelFactory(
    vararg val initializers: Initializer<*>
) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
    var instance: ViewModel? = null
    // The loop does not stop at a match, so when two initializers share a class, the last one
    // wins.
    for (initializer in initializers) {
      if (initializer.clazz == modelClass) {
        instance = initializer.initializer(extras) as? ViewModel
      }
    }
    // Throws when no initializer matched modelClass.
    instance ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    return instance as T
  }

  /** The lifecycle library asks through this form; the initializers get no extras then. */
  override fun <T : ViewModel> create(modelClass: Class<T>): T = create(modelClass, CreationExtras.Empty)
}
