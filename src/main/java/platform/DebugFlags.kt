/*
 * A single switch that code can read to turn developer features on.
 */
package platform

/** Developer flags; off in this build. */
object DebugFlags {
    var isEnabled = false
}
