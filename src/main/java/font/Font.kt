package font

/**
 * The font types that [ResourceFont], [FontLoader] and [TypefaceFactory] are written against: a
 * font is a weight and a style, loaded by some strategy; a family groups fonts.
 */
interface Font {
    val weight: FontWeight
    val style: FontStyle
    val loadingStrategy: FontLoadingStrategy
}

/** A font weight on the usual 1 to 1000 scale; 400 is normal and 700 bold. */
data class FontWeight(val weight: Int)

enum class FontStyle { Normal, Italic }

/** Blocking loads the font before it is used; Async lets text draw with a fallback meanwhile. */
enum class FontLoadingStrategy { Blocking, OptionalLocal, Async }

/** A family of fonts, e.g. the regular and bold cuts of one typeface. */
class FontFamily(val fonts: List<Font>)

/** A loader whose members all have a default behaviour; [NoOpFontLoader] keeps them. */
interface PlatformFontLoader
