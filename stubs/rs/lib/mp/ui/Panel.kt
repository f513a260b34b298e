// Plain stand-in for the maker's engine (rs.lib.mp), which no registry serves: a UI panel.
// It keeps real state and layout and draws nothing.
package rs.lib.mp.ui

import highlight.Control
import rs.core.event.Signal
import rs.lib.mp.ThreadController
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Stage
import time.Clock

/**
 * A control that lays out one content child. It is initialised once, just before it first joins a
 * stage; an auto-sized panel takes its content's size and then asks its parent for layout.
 */
open class Panel : Control() {
    private var initialized = false
    private var active = false
    private var focusable = false
    private var autoSize = false
    private var content: DisplayObject? = null
    var interactive = false
    /** Dispatched when the panel is tapped. */
    val onTap = Signal()

    /** The thread the panel runs on, the main one. */
    val threadController: ThreadController
        get() = Clock.getMainThreadController()

    open fun getPanelName(): String = name ?: javaClass.simpleName

    fun isInitialized() = initialized

    open fun isActive() = active

    open fun setActive(value: Boolean) {
        active = value
    }

    open fun isVisible() = visible

    open fun setVisible(value: Boolean) {
        visible = value
    }

    /** A focusable panel is known to its stage's focus manager while on stage. */
    fun setFocusable(value: Boolean) {
        focusable = value
    }

    fun setAutoSize(value: Boolean) {
        autoSize = value
        invalidate()
    }

    /** Replaces the content child. */
    fun setContent(value: DisplayObject) {
        content?.removeFromParent()
        content = value
        addChild(value)
        invalidate()
    }

    protected open fun doInit() {
    }

    override fun enterStage(stage: Stage) {
        if (!initialized) {
            initialized = true
            doInit()
        }
        super.enterStage(stage)
    }

    override fun doStageAdded() {
        super.doStageAdded()
        if (focusable) requireStage().uiScheme.getFocusManager().registerFocusable(this, true)
    }

    override fun doStageRemoved() {
        if (focusable) requireStage().uiScheme.getFocusManager().registerFocusable(this, false)
    }

    override fun doLayout() {
        val c = content ?: return
        (c as? Control)?.validate()
        if (autoSize && (width != c.width || height != c.height)) {
            setSize(c.width, c.height)
            (parent as? Control)?.invalidate()
        }
    }
}
