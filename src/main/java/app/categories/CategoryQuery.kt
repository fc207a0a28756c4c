/*
 * Contract for a category lookup keyed by two strings that returns a list.
 */
package app.categories

interface CategoryQuery {
    fun queryCategories(first: String, second: String): ArrayList<*>
}
