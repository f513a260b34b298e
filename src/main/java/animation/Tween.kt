/*
 * Tracks only whether an animation is active; outside code can clear the flag through cancel but
 * never set it.
 */
package animation

/** An animation of a value over time; while active it runs until cancelled or done. */
class Tween {
    var isActive = false
        private set

    fun cancel() {
        isActive = false
    }
}
