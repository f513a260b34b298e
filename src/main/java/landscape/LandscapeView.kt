/*
 * Holds a landscape view's camera and its weather moment, plus a simple listener list used for
 * change notices across landscapes.
 */
package landscape

import geom.Point

class LandscapeView {
    val momentModel = MomentModel()
    val perspective = Perspective()

    /**
     * Returns the same Perspective as the perspective property.
     */
    fun camera() = perspective
}

/**
 * Maps the arena's local points to the world: world = (local - pivot) / scale. As the camera, it
 * has the focal length at which a world distance shows at its own size.
 */
class Perspective {
    var focalLength = 1000f
    var pivotX = 0f
    var pivotY = 0f
    var scale = 1f

    /**
     * For example, pivot (100, 50), scale 2 and local (300, 150) give world (100, 50).
     */
    fun toWorld(local: Point) = Point((local.values[0] - pivotX) / scale, (local.values[1] - pivotY) / scale)
}

class MomentModel {
    val weather = MomentWeather()
}

class MomentWeather {
    val state = WeatherState()
    val onChange = ChangeSignal()
}

class WeatherState {
    val precipitation = Precipitation()
}

class Precipitation {
    /** "no", "rain" or "snow". */
    var mode = "no"

    fun isRain() = mode == "rain"
}

/** Calls its listeners, which take no value, in the order they were added. */
class ChangeSignal {
    private val listeners = mutableListOf<() -> Unit>()

    fun add(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun remove(listener: () -> Unit) {
        // Removal goes by equality, so the caller must pass the same lambda instance it added.
        listeners.remove(listener)
    }

    /**
     * addListener and removeListener are aliases of add and remove.
     */
    fun addListener(listener: () -> Unit) = add(listener)

    fun removeListener(listener: () -> Unit) = remove(listener)

    fun dispatch() {
        // Dispatch iterates over a copy, so listeners can add or remove listeners while it runs
        // without breaking it.
        listeners.toList().forEach { it() }
    }
}
