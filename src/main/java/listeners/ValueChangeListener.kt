/*
 * Receives each new value of type T together with an isParam flag.
 */
package listeners

interface ValueChangeListener<T> {

    fun onValueChanged(value: T, isParam: Boolean)
}
