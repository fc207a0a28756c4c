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
) : Serializable
