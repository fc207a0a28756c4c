package ui.shadow

/**
 * The top-level service categories, each under the uid the server gives the category (a skill's
 * parentUid). Categories the app has no icon of its own for show as OTHER.
 */
enum class ServiceCategory(val key: String) {
    HAIR("hair"),
    BODY("body"),
    NAILS("nails"),
    MAKE_UP("face"),
    COSMETOLOGY("cosmetology"),
    TATTOO("tattoo"),
    MASSAGE("massage"),
    OTHER("other");

    val code: String
        get() = key

    val keyword: String
        get() = key

    companion object {
        @JvmField val DEFAULT = OTHER
        @JvmField val G1 = OTHER
    }
}
