/*
 * Fixed shadow presets, each bundling a level number, blur radius, vertical offset, elevation and
 * a color int.
 */
package ui.shadow

enum class ShadowLevel(
    val level: Int,
    val blurRadius: Float,
    val offsetY: Float,
    val elevation: Float,
    val color: Int
) {

    NONE(0, 0f, 0f, 0f, 0x00000000),
    SMALL(1, 1.2f, -0.1f, 0.4f, 0x25000000),
    MEDIUM(2, 1.5f, -0.25f, 1.0f, 0x25000000),
    LARGE(3, 4f, 0f, 2.0f, 0x6C000000)
}
