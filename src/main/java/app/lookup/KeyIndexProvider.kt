package app.lookup

/** Finds the position of an item among others by the item itself (-1 when it is not there). */
abstract class KeyIndexProvider {
    abstract fun indexOf(any: Any): Int
}
