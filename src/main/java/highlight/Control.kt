/*
 * Base for display objects that lay themselves out. Size changes and invalidate mark the control
 * dirty and ask the stage's UI scheme to schedule validation, which runs doLayout once per mark. A
 * control added to a stage while dirty schedules itself at that point, so a change made off stage
 * is not lost. Focus is mirrored into the stage's focus manager, and dispose runs doDispose only
 * once.
 */
package highlight

import geom.Rectangle
import kotlin.math.abs
import kotlin.math.min
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Stage

/**
 * A display object that lays itself out. A control starts invalid; invalidate marks it again and
 * has the stage's ControlManager validate it on its next deferred run, which calls doLayout.
 */
open class Control : Container() {
    private var isInvalid = true
    var isDisposed = false
        private set

    /** A focus group takes focus for the focusable controls inside it. */
    var isFocusGroup = false

    /** Setting it tells the stage's FocusManager; the manager clears it on the control it leaves. */
    var isFocused = false
        set(value) {
            if (field == value) return
            field = value
            // Off stage the flag still changes but the manager is not told, so focus set before
            // adding the control is never registered.
            val manager = stage?.uiScheme?.getFocusManager() ?: return
            if (value) {
                manager.setFocusedControl(this)
            } else if (manager.focusedControl === this) {
                manager.setFocusedControl(null)
            }
        }

    override var width = 0f
        set(value) {
            // An equal value skips invalidation, so setting the same size again schedules no
            // layout.
            if (field == value) return
            field = value
            invalidate()
        }

    override var height = 0f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /** On a stage, with this control and every parent visible. */
    val isWorldVisible: Boolean
        get() = stage != null && ancestors().all { it.visible } && visible

    /** The parents, nearest first. */
    fun ancestors(): Sequence<Container> = generateSequence(parent) { it.parent }

    fun requireStage(): Stage = checkNotNull(stage) { "control is not on stage" }

    fun invalidate() {
        isInvalid = true
        // Off stage only the flag is set; doStageAdded schedules the validation later.
        stage?.uiScheme?.scheduleValidation(this)
    }

    /** Lays the control out if it is invalid. */
    fun validate() {
        if (!isInvalid) return
        // Cleared before doLayout, so an invalidate made from inside doLayout marks the control
        // dirty again instead of being lost.
        isInvalid = false
        doLayout()
    }

    /** Puts src, a rectangle of this control's space, into dst in the stage's space. */
    fun rectLocalToGlobal(src: Rectangle, dst: Rectangle) {
        val x1 = localToGlobalX(src.x)
        val x2 = localToGlobalX(src.right)
        val y1 = localToGlobalY(src.y)
        val y2 = localToGlobalY(src.bottom)
        // min and abs put the corners in order, so a mirrored transform still gives a positive
        // size. Example: x edges mapped to 50 and 20 give x 20 and width 30.
        dst.setTo(min(x1, x2), min(y1, y2), abs(x2 - x1), abs(y2 - y1))
    }

    override fun dispose() {
        if (isDisposed) return
        doDispose()
        // Set after doDispose, so isDisposed is still false while the subclass cleans up.
        isDisposed = true
    }

    protected open fun doLayout() {
    }

    protected open fun doDispose() {
    }

    override fun doStageAdded() {
        // Layout is deferred until the control is on a stage, and this makes up for any
        // invalidation made while it was off stage.
        if (isInvalid) {
            requireStage().uiScheme.scheduleValidation(this)
        }
    }

    override fun doStageRemoved() {
    }
}

/** The top control of a stage's controls, which its ControlManager holds. */
open class RootControl : Control()

/** A control that can be held pressed. */
interface Pressable {
    var isPressed: Boolean
}
