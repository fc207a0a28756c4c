package util

/**
 * The rows a list starts with; the screens pass null or an empty list.
 */
typealias EmptyLists = List<Any>?
