/*
 * Answers long-valued settings by name from a fixed in-memory map. An unknown name throws
 * IllegalStateException, for example a weather requestId other than "current" or "forecast".
 */
package yo.lib.mp.model

/** Parameters the app reads from its remote configuration; these are the defaults it ships with. */
class RemoteConfig {
    /**
     * Current weather: 15 min = 900 000 ms; forecast: 1 h = 3 600 000 ms; psi display: 3 600 s;
     * buy-unlimited: 86 400 s.
     */
    val longParameters = hashMapOf(
        "weather_download_on_user_entrance_timeout_ms_current" to 15 * 60 * 1000L,
        "weather_download_on_user_entrance_timeout_ms_forecast" to 60 * 60 * 1000L,
        "psi_display_timeout_sec" to 60 * 60L,
        "psi_buy_unlimited_timeout_sec" to 24 * 60 * 60L
    )

    fun getLongParameter(name: String): Long = checkNotNull(longParameters[name]) { "no parameter $name" }

    /** The minimum age of the weather ("current" or "forecast") to download it on entrance; -1: never. */
    fun getWeatherDownloadOnUserEntranceTimeoutMs(requestId: String) =
        getLongParameter("weather_download_on_user_entrance_timeout_ms_$requestId")
}
