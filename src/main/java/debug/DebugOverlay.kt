/*
 * Tracks whether the overlay was shown; nothing in this class hides it again.
 */
package debug

import base.YoWindow

/** The developer's overlay over a window. */
class DebugOverlay(val window: YoWindow) {
    var isVisible = false
        private set

    fun show() {
        isVisible = true
    }
}
