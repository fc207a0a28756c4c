/*
 * Serializable option with an id, title, subtitle and a changeable selection flag.
 */
package ui.model

import java.io.Serializable

class SelectableOption(val id: Int, val title: String?, val subtitle: String?, var selected: Boolean) : Serializable
