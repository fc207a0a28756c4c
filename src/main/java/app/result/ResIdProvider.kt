/*
 * Declares one nullable Int property, resId, for implementers to supply.
 */
package app.result

interface ResIdProvider {
    val resId: Int?
}
