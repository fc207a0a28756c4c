package styling

/**
 * A linear gradient a CircleView fills its circle with, picked by [id] from the view's attribute.
 * Start and end points are percentages of the circle's diameter; [colors] are colour resources
 * placed at [positions] along the line (null spreads them evenly). No layout or screen names a
 * gradient yet, so there are no entries and circles take their plain fill colour.
 */
enum class GradientType(
    val id: Int,
    val startX: Float,
    val startY: Float,
    val endX: Float,
    val endY: Float,
    val colors: List<Int>,
    val positions: FloatArray?
);
