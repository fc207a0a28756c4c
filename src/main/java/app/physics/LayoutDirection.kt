package app.physics

/** The direction a layout runs in: left to right or right to left. */
enum class LayoutDirection {
    Ltr,
    Rtl
}
