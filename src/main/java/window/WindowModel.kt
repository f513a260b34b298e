/*
 * Holds a window's mode, its Location and its Hud. The mode is stored unchecked, and dispose hands
 * off to the location.
 */
package window

/** The window's state: its display mode, 0 at first, the location it shows and its HUD. */
class WindowModel {
    private var mode = 0
    val location = Location()
    val hud = Hud()
    /**
     * Each read builds a new ForecastSnapshot over the same Location.
     */
    val snapshot get() = forecast.ForecastSnapshot(location)

    fun getMode() = mode

    fun setMode(value: Int) {
        mode = value
    }

    /** Stops the weather downloads still running. */
    fun dispose() {
        location.dispose()
    }
}
