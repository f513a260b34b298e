package station

/**
 * What the station screen shows: loading, and the loaded data once there is some.
 */
class StationState(val isLoading: Boolean, val data: Any?)
