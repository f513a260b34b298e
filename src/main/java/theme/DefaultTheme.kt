package theme

/** The theme the SDK's screens use unless the app sets another. */
object DefaultTheme
