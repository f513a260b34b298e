/*
 * Turns each request of the search into a state object and hands it to the matching host function.
 * The search holds no state of its own, so every call goes straight through to the host.
 */
package search

import android.Manifest
import android.content.Intent
import ui.LocationPermissionCallback
import viewmodel.PermissionDialogState
import viewmodel.WindowTransitionState

/**
 * A location search that its host started: its result, the activities it opens and its location
 * permission requests go to the host's functions.
 */
class LocationSearch(
    private val onFinish: (LocationSearchResult) -> Unit,
    private val onOpenActivity: (WindowTransitionState) -> Unit,
    private val onPermissionRequested: (PermissionDialogState) -> Unit,
) {
    /** Ends the search with the location found, or null when the search was left. */
    fun finish(locationId: String?) = onFinish(LocationSearchResult(locationId))

    fun openActivity(intent: Intent) = onOpenActivity(WindowTransitionState(intent))

    /** Asks for the location permission, e.g. to search near the device. */
    fun requestLocationPermission(callback: LocationPermissionCallback) {
        // Fine and coarse location are asked for together, in one dialog state with one callback.
        val permissions = arrayOf<String?>(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        onPermissionRequested(PermissionDialogState(permissions, callback))
    }
}
