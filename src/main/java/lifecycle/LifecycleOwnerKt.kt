@file:JvmName("LifecycleOwnerKt")

package lifecycle

import android.view.View
import androidx.compose.ui.platform.a0_2
import androidx.lifecycle.l1_2
import k0.g_2
import k0.j0_2
import androidx.lifecycle.ViewTreeLifecycleOwner

/**
 * Composition local for the owner provided to a composition; holds null unless provided.
 */
@JvmField
val LocalLifecycleOwner = j0_2.b { null }

/**
 * Returns the owner from [LocalLifecycleOwner], or the one attached to the view tree
 * of the current view when none is provided.
 */
fun current(composer: g_2): l1_2? {
    // replaceable group around the lookup
    composer.e(-584162872)
    // A provided owner wins; the current view's tree is searched only when none is provided.
    val provided = composer.H(LocalLifecycleOwner) as l1_2?
    val owner = provided ?: ViewTreeLifecycleOwner.get(composer.H(a0_2.f_4) as View)
    // Closes the group opened above; keep both calls paired.
    composer.D()
    return owner
}
