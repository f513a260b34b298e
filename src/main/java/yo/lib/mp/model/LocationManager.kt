/*
 * Holds the selected location id, which starts at the home id, and registers the home location's
 * info when it is constructed.
 */
package yo.lib.mp.model

import location.LocationInfo
import location.LocationInfoCollection

/** The user's locations: the selected one, by default the home location. */
class LocationManager {
    var selectedId = HOME_ID
    val homeId = HOME_ID

    init {
        LocationInfoCollection.put(LocationInfo(HOME_ID, "London"))
    }

    companion object {
        const val HOME_ID = "2643743"
    }
}
