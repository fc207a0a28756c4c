/*
 * Serializable text entry with a changeable checked state.
 */
package ui.model

import java.io.Serializable

class CheckableItem(val text: String?, var checked: Boolean): Serializable
