package debug

import base.Window2

/** The developer's overlay over a window. */
class DebugOverlay(val window: Window2) {
    var isVisible = false
        private set

    fun show() {
        isVisible = true
    }
}
