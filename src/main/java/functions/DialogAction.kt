package functions

/**
 * A dialog button's action; the screens' dialogs take their actions as Runnables.
 */
typealias DialogAction = Runnable
