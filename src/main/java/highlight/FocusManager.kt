/*
 * Tracks which registered Control has keyboard focus and moves it with direction keys to the
 * nearest world-visible focusable on that side, preferring an enclosing focus group.
 * handleKeyEvent is the entry point: it restarts the auto-hide timer and hands direction presses
 * to moveFocusByKey, which sets the winner's isFocused. setFocusedControl records each change and
 * dispatches focusChanged. Observable properties drive a timer that can hide the focus indicator
 * after the timeout.
 */
package highlight

import android.view.KeyEvent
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
    /**
     * The handler runs on every assignment, even of the same value, so each set dispatches
     * worldVisibilityChanged.
     */
    var isFocusVisible: Boolean by Delegates.observable(false) { _, _, value -> onFocusVisibleChanged(value) }
    var focusedControl: Control? = null
        private set
    private var pendingFocusControl: Control? = null
    private val focusables = ArrayList<Control>()
    var autoHideFocusTimeout: Long by Delegates.observable(30000L) { _, _, value -> onAutoHideTimeoutChanged(value) }
    var isAutoHideFocusEnabled: Boolean by Delegates.observable(false) { _, _, value -> onAutoHideEnabledChanged(value) }
    /**
     * Declared after autoHideFocusTimeout so that its initial delay reads the already initialized
     * default; later changes reach it through onAutoHideTimeoutChanged.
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
        // Compares with the actual listener state rather than the old value, so repeated enables
        // add only one listener. An enable after reset re-adds the listener that reset removed.
        if (value != autoHideTimer.onTick.hasListener(::autoHideFocusTick)) {
            if (value) {
                autoHideTimer.onTick.addListener(::autoHideFocusTick)
            } else {
                autoHideTimer.onTick.removeListener(::autoHideFocusTick)
            }
        }
    }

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
        val focused = focusedControl
        if (focused == null) {
            // With nothing focused, the first press only picks a starting control and ignores
            // direction. It takes the pending control if it is world-visible, otherwise the first
            // world-visible registered one; if none qualifies, the field stays null.
            val default = pendingFocusControl?.takeIf { it.isWorldVisible }
                ?: focusables.firstOrNull { it.isWorldVisible }
            focusedControl = default
            default?.isFocused = true
            return
        }
        var dx = 0
        var dy = 0
        when (key) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                dx = -1
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                dx = 1
            }

            KeyEvent.KEYCODE_DPAD_UP -> {
                dy = -1
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                dy = 1
            }
        }

        val focusedRect = Rectangle()
        focusedRect.setTo(0F, 0F, focused.width, focused.height)
        focused.rectLocalToGlobal(focusedRect, focusedRect)
        // Candidates that match no direction rule get this same sentinel, and the strict
        // comparison below never lets them win. On a tie, the earlier registered candidate is
        // kept.
        var min = Long.MAX_VALUE.toFloat()
        val candidateRect = Rectangle()
        var bestFocusable: Control? = null
        // Drops candidates that DisplayUtil.contains reports as holding the focused control, so
        // focus does not move out to an enclosing control.
        val targets = focusables.filter { !DisplayUtil.contains(it, focused) }
        for (candidate in targets) {
            if (!candidate.isWorldVisible) {
                continue
            }
            if (DisplayUtil.contains(candidate, focused)) {
                continue
            }
            candidateRect.setTo(0F, 0F, candidate.width, candidate.height)
            candidate.rectLocalToGlobal(candidateRect, candidateRect)
            val distance: Float
            // Right: the candidate must start right of the current left edge and end below its
            // top. For focusedRect (0,0,10,10) and candidateRect (20,0,10,10), distance runs from
            // (10,5) to (20,5).
            if (dx == 1 && candidateRect.x > focusedRect.x && candidateRect.bottom > focusedRect.y) {
                distance = MathUtil.distance(focusedRect.right, focusedRect.y + focusedRect.height / 2, candidateRect.x, candidateRect.y + candidateRect.height / 2)
            } else if (dx == -1 && candidateRect.right < focusedRect.right) {
                distance = MathUtil.distance(focusedRect.x, focusedRect.y + focusedRect.height / 2, candidateRect.right, candidateRect.y + candidateRect.height / 2)
            } else if (dy == 1 && candidateRect.y > focusedRect.y) {
                distance = MathUtil.distance(focusedRect.x + focusedRect.width / 2, focusedRect.bottom, candidateRect.x + candidateRect.width / 2, candidateRect.y)
            } else if (dy == -1 && candidateRect.bottom < focusedRect.bottom) {
                distance = MathUtil.distance(focusedRect.x + focusedRect.width / 2, focusedRect.y, candidateRect.x + candidateRect.width / 2, candidateRect.bottom)
            } else {
                distance = Long.MAX_VALUE.toFloat()
            }
            if (abs(distance) < min) {
                min = abs(distance)
                bestFocusable = candidate
            }
        }
        var result = bestFocusable
        // If the winner sits in a focus-group Control (the first one found in ancestors()) that
        // does not already contain the focused control, that group takes focus instead of the
        // winner.
        var suggested = bestFocusable?.ancestors()?.firstOrNull { it is Control && it.isFocusGroup } as? Control
        if (suggested != null && DisplayUtil.contains(suggested, focused)) {
            suggested = null
        }
        result = suggested ?: result
        // With no target, only a first press of the left key reports invalidation; other keys and
        // repeats do nothing.
        if (result == null) {
            if (key == KeyEvent.KEYCODE_DPAD_LEFT && event.repeatCount == 0) {
                notifyInvalidated()
            }
            return
        }
        // While a key is held, focus moves only between controls that share the focused control's
        // parent.
        if (event.repeatCount != 0 && result.parent != focused.parent) {
            return
        }
        result.isFocused = true
    }

    open fun reset() {
        focusables.clear()
        // Clears registrations and detaches auto-hide, but isAutoHideFocusEnabled keeps its value,
        // so setting it true again reattaches the listener.
        if (autoHideTimer.onTick.hasListener(::autoHideFocusTick)) {
            autoHideTimer.onTick.removeListener(::autoHideFocusTick)
        }
    }

    fun setFocusedControl(control: Control?) {
        // Any request, even one for the current control, restarts the auto-hide countdown.
        autoHideTimer.restart()
        val previous = this.focusedControl
        if (previous === control) {
            return
        }
        if (previous != null) {
            // The field is cleared before previous.isFocused is set false, so code reacting to
            // that change sees no focused control. This method records control but never sets its
            // isFocused.
            focusedControl = null
            previous.isFocused = false
        }
        focusedControl = control
        focusChanged.dispatch()
    }

    fun registerFocusable(control: Control, focusable: Boolean) {
        if (focusable) {
            // ArrayList keeps duplicates and remove drops only one occurrence, so a control
            // registered twice needs two removals.
            focusables.add(control)
        } else {
            focusables.remove(control)
        }
    }

    fun setWorldFocus(control: Control?) {
        pendingFocusControl = control
    }

    fun handleKeyEvent(event: KeyboardEvent): Boolean {
        autoHideTimer.restart()
        val key = event.keyCode
        // Direction keys are reported as handled even when nothing is registered or focus does not
        // move; all other events return false.
        if (event.action == 0 && KeyboardEvent.isDirectionKey(key)) {
            moveFocusByKey(event)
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
