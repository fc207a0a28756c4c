/*
 * Maps a theme and resource id pair to a VectorImage with its config flags. Entries are held
 * through weak references, so the garbage collector may clear an entry while its key stays in the
 * map.
 */
package ui.imagecache

import android.content.res.Resources
import vector.VectorImage
import java.lang.ref.WeakReference

internal class ImageVectorCache {
    /**
     * A lookup can find the key and still get null from the WeakReference once the entry has been
     * collected, so readers must check for that.
     */
    val cache = HashMap<ThemeResourceKey, WeakReference<ImageVectorEntry>>()

    class ImageVectorEntry(
        val imageVector: VectorImage,
        val configFlags: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageVectorEntry) return false
            if (imageVector != other.imageVector) return false
            if (configFlags != other.configFlags) return false
            return true
        }

        override fun hashCode(): Int {
            var result = imageVector.hashCode()
            result = 31 * result + configFlags.hashCode()
            return result
        }

        override fun toString() =
            "ImageVectorEntry(imageVector=$imageVector, configFlags=$configFlags)"
    }

    /**
     * Two keys match only when both theme and resId are equal, so the same resource under another
     * theme is a separate entry.
     */
    class ThemeResourceKey(
        val theme: Resources.Theme,
        val resId: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ThemeResourceKey) return false
            if (theme != other.theme) return false
            if (resId != other.resId) return false
            return true
        }

        override fun hashCode(): Int {
            var result = theme.hashCode()
            result = 31 * result + resId
            return result
        }

        override fun toString() = "Key(theme=$theme, id=$resId)"
    }
}
