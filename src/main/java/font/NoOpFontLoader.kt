package font

/**
 * Implementation of [PlatformFontLoader] that relies entirely on the interface's default behaviour.
 */
internal class NoOpFontLoader : PlatformFontLoader
