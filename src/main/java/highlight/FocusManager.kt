package highlight

import geom.Rectangle
import kotlin.math.abs
import kotlin.properties.Delegates
import rs.core.event.Signal
import rs.lib.mp.pixi.DisplayUtil
import rs.lib.mp.pixi.KeyboardEvent
import time.RsTimer
import util.MathUtil

open class FocusManager(private val host: ControlManager) {
    val focusChanged: Signal
    val invalidated: Signal
    val worldVisibilityChanged: Signal
    var isFocusVisible: Boolean by Delegates.observable(false) { _, _, value -> onFocusVisibleChanged(value) }
    var focusedControl: Control? = null
        private set
    private var pendingFocusControl: Control? = null
    private val focusables = ArrayList<Control>()
    var autoHideFocusTimeout: Long by Delegates.observable(30000L) { _, _, value -> onAutoHideTimeoutChanged(value) }
    var isAutoHideFocusEnabled: Boolean by Delegates.observable(false) { _, _, value -> onAutoHideEnabledChanged(value) }
    /**
     * The timer starts with the initial timeout; later changes reach it through
     * onAutoHideTimeoutChanged.
     */
    private val autoHideTimer = RsTimer(autoHideFocusTimeout, 1)
    var windowHasFocus: Boolean by Delegates.observable(true) { _, _, value -> onWindowFocusChanged(value) }

    private fun onFocusVisibleChanged(value: Boolean) {
        if (value) {
            autoHideTimer.restart()
        }
        worldVisibilityChanged.dispatch()
    }

    private fun onAutoHideTimeoutChanged(value: Long) {
        autoHideTimer.delay = value
    }

    private fun onWindowFocusChanged(value: Boolean) {
        if (value) {
            autoHideTimer.restart()
        }
    }

    private fun onAutoHideEnabledChanged(value: Boolean) {
        // Adds or removes the tick listener only when its state differs, so repeated sets never
        // register it twice.
        if (value != autoHideTimer.onTick.hasListener(::autoHideFocusTick)) {
            if (value) {
                autoHideTimer.onTick.addListener(::autoHideFocusTick)
            } else {
                autoHideTimer.onTick.removeListener(::autoHideFocusTick)
            }
        }
    }

    /**
     * Focus is hidden only while the window has focus; a tick while it is unfocused leaves it
     * visible.
     */
    private fun autoHideFocusTick(timer: RsTimer) {
        if (windowHasFocus) {
            isFocusVisible = false
        }
    }

    private fun moveFocusByKey(event: KeyboardEvent) {
        val key = event.keyCode
        if (focusables.isEmpty()) {
            return
        }
        val f = focusedControl
        // With nothing focused, a direction key only picks a starting control: the pending world
        // focus if visible, else the first visible focusable. Focus does not move on that press.
        if (f == null) {
            val default = pendingFocusControl?.takeIf { it.isWorldVisible }
                ?: focusables.firstOrNull { it.isWorldVisible }
            focusedControl = default
            default?.isFocused = true
            return
        }
        var npx = 0
        var npy = 0
        // key codes: 19 up, 20 down, 21 left, 22 right
        when (key) {
            21 -> {
                npx = -1
            }

            22 -> {
                npx = 1
            }

            19 -> {
                npy = -1
            }

            20 -> {
                npy = 1
            }
        }

        val o = Rectangle()
        o.setTo(0F, 0F, f.width, f.height)
        f.rectLocalToGlobal(o, o)
        var min = Long.MAX_VALUE.toFloat()
        val q = Rectangle()
        var bestFocusable: Control? = null
        // Controls that contain the focused one are skipped, so focus never moves to its own
        // container.
        val targets = focusables.filter { !DisplayUtil.contains(it, f) }
        for (candidate in targets) {
            if (!candidate.isWorldVisible) {
                continue
            }
            if (DisplayUtil.contains(candidate, f)) {
                continue
            }
            q.setTo(0F, 0F, candidate.width, candidate.height)
            candidate.rectLocalToGlobal(q, q)
            val distance: Float
            // Right: the candidate must start right of the current left edge and end below its
            // top. For o=(0,0,10,10) and q=(20,0,10,10), distance runs from (10,5) to (20,5).
            if (npx == 1 && q.x > o.x && q.bottom > o.y) {
                distance = MathUtil.distance(o.right, o.y + o.height / 2, q.x, q.y + q.height / 2)
            } else if (npx == -1 && q.right < o.right) {
                distance = MathUtil.distance(o.x, o.y + o.height / 2, q.right, q.y + q.height / 2)
            } else if (npy == 1 && q.y > o.y) {
                distance = MathUtil.distance(o.x + o.width / 2, o.bottom, q.x + q.width / 2, q.y)
            } else if (npy == -1 && q.bottom < o.bottom) {
                distance = MathUtil.distance(o.x + o.width / 2, o.y, q.x + q.width / 2, q.bottom)
            } else {
                // Candidates outside the key's direction, or any non-direction key, keep this
                // value and are never chosen, because min starts equal to it and the comparison is
                // strict.
                distance = Long.MAX_VALUE.toFloat()
            }
            if (abs(distance) < min) {
                min = abs(distance)
                bestFocusable = candidate
            }
        }
        var result = bestFocusable
        // The first focus-group ancestor of the winner takes focus instead, unless that group
        // already holds the focused control.
        var suggested = bestFocusable?.ancestors()?.firstOrNull { it is Control && it.isFocusGroup } as? Control
        if (suggested != null && DisplayUtil.contains(suggested, f)) {
            suggested = null
        }
        result = suggested ?: result
        // With no target, only a first press of key 21 reports invalidation; other keys and
        // repeats do nothing.
        if (result == null) {
            if (key == 21 && event.repeatCount == 0) {
                notifyInvalidated()
            }
            return
        }
        // Held keys (repeatCount above zero) only move focus among siblings of the current
        // control.
        if (event.repeatCount != 0 && result.parent != f.parent) {
            return
        }
        result.isFocused = true
    }

    open fun reset() {
        focusables.clear()
        if (autoHideTimer.onTick.hasListener(::autoHideFocusTick)) {
            autoHideTimer.onTick.removeListener(::autoHideFocusTick)
        }
    }

    fun setFocusedControl(g: Control?) {
        // Any call, even with the same control, restarts the auto-hide countdown.
        autoHideTimer.restart()
        val f = this.focusedControl
        if (f === g) {
            return
        }
        if (f != null) {
            // Cleared first so that, while the old control is being unfocused, focusedControl no
            // longer points at it.
            focusedControl = null
            f.isFocused = false
        }
        focusedControl = g
        focusChanged.dispatch()
    }

    fun registerFocusable(c: Control, z: Boolean) {
        if (z) {
            focusables.add(c)
        } else {
            focusables.remove(c)
        }
    }

    fun setWorldFocus(h: Control?) {
        pendingFocusControl = h
    }

    fun handleKeyEvent(e: KeyboardEvent): Boolean {
        autoHideTimer.restart()
        val key = e.keyCode
        // Only action 0 of a direction key is consumed; everything else returns false to the
        // caller.
        if (e.action == 0 && KeyboardEvent.isDirectionKey(key)) {
            moveFocusByKey(e)
            return true
        }
        return false
    }

    open fun notifyInvalidated() {
        invalidated.dispatch()
    }

    init {
        focusChanged = Signal()
        invalidated = Signal()
        worldVisibilityChanged = Signal()
    }
}
