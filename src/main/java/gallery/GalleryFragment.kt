package gallery

/**
 * A gallery screen whose state controller a posted action (androidx.activity.b_2, kind 15) turns
 * active again.
 */
interface GalleryFragment {

    val stateController: StateController?

    interface StateController {
        fun setActive(active: Boolean)
    }
}
