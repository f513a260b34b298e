/*
 * Holds a granted flag that callers set and read. onResult is an empty hook for subclasses and
 * does not change granted itself.
 */
package ui

/** Gets the result of a location permission request. */
open class LocationPermissionCallback {
    private var granted = false

    fun isGranted() = granted

    fun setGranted(value: Boolean) {
        granted = value
    }

    open fun onResult(grantResults: IntArray) {
    }
}
