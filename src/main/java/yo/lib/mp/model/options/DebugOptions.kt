/*
 * Holds a mutable splash-ads switch; the locking check always answers false.
 */
package yo.lib.mp.model.options

/** Developer options. Landscape locking can not be turned off. */
object DebugOptions {
    var isSplashAdsDisabled = false

    fun isLandscapesLockingDisabled() = false
}
