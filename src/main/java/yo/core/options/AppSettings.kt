/*
 * A set of mutable global settings with no persistence. WeatherLoadTask appends
 * "weather?request=…" straight onto weatherServerUrl, which is why the URL needs its trailing
 * slash.
 */
package yo.core.options

/** The app's settings. */
object AppSettings {
    /** The version the app was last upgraded from; 0 for a new install. */
    var lastUpgradedVersion = 0
    var isMissingLocationWorkaround = false
    var isPersistedRegionsWorkaround = false
    /** The weather server's base URL, ending in a slash. */
    var weatherServerUrl = "http://localhost:8080/"
}
