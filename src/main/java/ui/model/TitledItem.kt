/*
 * Serializable row with an optional type, a title, an icon and a changeable subtitle.
 */
package ui.model

import java.io.Serializable

class TitledItem(val type: ItemType?, val titleRes: String, val iconRes: Int, var subtitle: String?) : Serializable
