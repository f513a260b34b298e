package theme

/** What a theme gives controls: the screen density, pixels per density-independent pixel. */
class ThemeInfo(val density: Float)
