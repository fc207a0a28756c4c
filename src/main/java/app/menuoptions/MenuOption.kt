/*
 * A serializable menu entry that pairs an option with its display text and colour.
 */
package app.menuoptions

import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import java.io.Serializable

class MenuOption(val menuOption: FQMenuOption, val text: String, val textColor: Int) : Serializable
