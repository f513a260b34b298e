/*
 * Creates each part of the app's model once, on first use of YoModel, so every caller shares the
 * same options, locations, landscapes, licence, config and ads.
 */
package yo.lib.mp.model

import rs.core.event.EventSignal
import yo.lib.mp.model.ad.AdModel

/** The app's model. */
object YoModel {
    val options = YoOptions()
    val locationManager = LocationManager()
    val landscapeManager = LandscapeManager()
    val licenseManager = LicenseManager()
    val remoteConfig = RemoteConfig()
    val ad = AdModel()
    val momentModel = forecast.MomentModel()
}

/** The user's options; onChange tells of a change. */
class YoOptions {
    val onChange = EventSignal()
}
