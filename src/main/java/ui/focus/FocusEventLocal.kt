/*
 * Holds one shared field built by passing f0_2.D0 a provider whose invoke returns null; @JvmField
 * exposes it to Java as a plain static field.
 */
package ui.focus

import androidx.compose.ui.platform.f0_2
import app.flow.e_2

/**
 * 旋转事件的本地值，默认为 null
 */
object FocusEventLocal{
    @JvmField
    val focusEventLocal: e_2<j1.b_2<RotaryScrollEvent>?> = f0_2.D0(DefaultFocusEventProvider)

    object DefaultFocusEventProvider: (() -> j1.b_2<RotaryScrollEvent>?){
        override fun invoke(): j1.b_2<RotaryScrollEvent>? {
            return null
        }
    }
}
