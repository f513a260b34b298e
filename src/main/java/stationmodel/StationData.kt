package stationmodel

/**
 * The station's current weather: its text and the index of its icon in the weather icon set.
 */
class StationData(val text: String?, val iconIndex: Int)
