/*
 * Parses one weather snapshot from a JSON string into temperature and sky values. Null or
 * malformed JSON leaves hasData false, temperature NaN and the description empty.
 */
package weather

import org.json.JSONObject

/**
 * The weather at one moment, read from the weather server's JSON: "temperature" (°C) and "sky",
 * the sky's description, when it gives them; no JSON, no data.
 */
class WeatherInstance(json: String?) {
    /**
     * runCatching turns a JSON parse error into null rather than letting it throw.
     */
    private val obj = json?.let { runCatching { JSONObject(it) }.getOrNull() }
    val hasData = obj != null
    /**
     * A missing or non-numeric "temperature" key gives NaN. For example, {"temperature":21.6}
     * gives 21.6f and an empty sky, so only Temperature.hasValue() is true.
     */
    val temperature = Temperature(obj?.optDouble("temperature", Double.NaN)?.toFloat() ?: Float.NaN)
    val sky = Sky(SkyDescription(obj?.optString("sky", "") ?: ""))
}

class Temperature(val value: Float) {
    fun hasValue() = !value.isNaN()
}

class Sky(val description: SkyDescription)

class SkyDescription(val value: String) {
    fun hasValue() = value.isNotEmpty()
}

object WeatherText {
    fun formatDescription(weather: WeatherInstance) = weather.sky.description.value
}
