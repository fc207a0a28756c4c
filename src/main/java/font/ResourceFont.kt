package font

/**
 * Font loaded from a resource file.
 *
 * @property resId The resource identifier
 * @property weight The font weight
 * @property style The font style (italic, normal)
 * @property loadingStrategy The loading strategy
 */
class ResourceFont(
    val resId: Int,
    override val weight: FontWeight,
    override val style: FontStyle,
    override val loadingStrategy: FontLoadingStrategy
): Font {

    /**
     * Two fonts are equal only when resource id, weight, style and loading strategy all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceFont) return false

        if (resId != other.resId) return false
        if (weight != other.weight) return false
        if (style != other.style) return false
        if (loadingStrategy != other.loadingStrategy) return false

        return true
    }

    /**
     * Hashes exactly the fields equals compares, so equal fonts always share a hash; resId seeds
     * the 31-multiplier chain.
     */
    override fun hashCode(): Int {
        var result = resId
        result = 31 * result + weight.hashCode()
        result = 31 * result + style.hashCode()
        result = 31 * result + loadingStrategy.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResourceFont(resId=$resId, weight=$weight, style=$style, loadingStrategy=$loadingStrategy)"
    }
}
