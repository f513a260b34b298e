/*
 * Binds the generic AndroidWindow to MainFragment. Permission requests and sharing go through the
 * fragment, while location and weather commands act on YoModel.
 */
package app.main

import android.view.View
import app.window.AndroidWindow
import location.LocationInfoCollection
import permission.PermissionCallback
import yo.lib.mp.model.YoModel

/** The window of the MainFragment. */
class MainWindow(private val mainFragment: MainFragment, view: View) :
    AndroidWindow(mainFragment.requireContext(), view, "main") {
    init {
        // Set in init so the fragment is known to the window from construction on.
        fragment = mainFragment
    }

    /** Selects the location at index i of the known locations; its weather shows once downloaded. */
    override fun setLocationIndex(i: Int) {
        // The index counts through the key order of the location map. An index past the end makes
        // elementAt throw IndexOutOfBoundsException.
        YoModel.locationManager.selectedId = LocationInfoCollection.getMap().keys.elementAt(i)
        downloadWeatherIfNeverDownloaded()
    }

    override fun requestPermissions(permissions: Array<String?>, callback: PermissionCallback) {
        mainFragment.requestPermissions(permissions, callback)
    }

    /** The share command. */
    fun share() = mainFragment.shareController.share()

    /** The user asked for fresh weather: both kinds are downloaded now. */
    override fun onWeatherRequested() {
        // Current conditions and the forecast load through separate tasks, started one after the
        // other without waiting on each other.
        model.location.weather.current.createLoadTask(true, 0L, false).start()
        model.location.weather.forecast.createLoadTask(true, 0L, false).start()
    }
}
