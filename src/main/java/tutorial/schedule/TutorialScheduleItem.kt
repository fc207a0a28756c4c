package tutorial.schedule

import java.io.Serializable

/**
 * All three Int values are resource ids. Both arrows are hidden unless set.
 */
data class TutorialScheduleItem(
    val titleId: Int,
    val descriptionId: Int,
    val resId: Int,
    val isBottomArrowVisible: Boolean = false,
    val isTopArrowVisible: Boolean = false
) : Serializable {

    /**
     * The schedule tutorial's pages: the small-height image is the one with the bottom arrow, the
     * large-height image the one with the top arrow. The page carries no dot count of its own.
     */
    constructor(
        titleRes: Int,
        descriptionRes: Int,
        imageRes: Int,
        @Suppress("UNUSED_PARAMETER") dotsCount: Int,
        smallHeightImage: Boolean = false,
        largeHeightImage: Boolean = false
    ) : this(titleRes, descriptionRes, imageRes, smallHeightImage, largeHeightImage)
}
