/*
 * Draws a highlight shape, the body child, whose color and alpha follow the pressed, selected and
 * dense flags, explicit overrides, and properties looked up by scheme id in the stage's uiScheme.
 * Flag and scheme changes lead to refresh or the pressed handler, which resolve a target color and
 * alpha and write them to the body at once. While highlighting, a 16 ms ticker drives updatePulse
 * instead, which shows a pulsing alpha in the highlight color. Stage entry and exit start and stop
 * that ticker and the listener on the uiScheme update event. Resolving needs the stage, so little
 * happens off stage.
 */
package highlight

import animation.Tween
import log.Logger
import rs.core.event.EventListener
import rs.core.severe
import rs.lib.mp.pixi.Circle
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayUtil
import rs.lib.mp.pixi.Rectangle
import time.Clock
import timer.Ticker
import kotlin.math.abs
import kotlin.properties.Delegates

class HighlightView(
    val body: DisplayObject = Rectangle(),
) : Control(), Pressable {
    /**
     * Setting it re-resolves color and alpha right away through onPressedChanged.
     */
    override var isPressed: Boolean by Delegates.observable(false) { _, _, value -> onPressedChanged(value) }

    var isDense: Boolean by Delegates.observable(false) { _, _, value -> onDenseChanged(value) }

    var isSelected: Boolean by Delegates.observable(false) { _, _, value -> onSelectedChanged(value) }

    private val tweenDuration: Int = 250
    /**
     * A value of -1 means no override for the two color fields, and NaN means none for the two
     * alpha fields. When the resolve methods see these values, they fall through to the scheme.
     */
    private var pressedColorOverride: Int = -1
    private var pressedAlphaOverride: Float = Float.NaN
    private var colorOverride: Int = -1
    var alphaOverride: Float = Float.NaN
    /**
     * Holds the last color written through applyColor, so a repeated identical write can be
     * skipped.
     */
    private var appliedColor: Int = 0xFFFFFF

    var alphaSchemeId: String? by Delegates.observable<String?>(null) { _, _, value -> onAlphaSchemeIdChanged(value) }

    var colorSchemeId: String? by Delegates.observable<String?>(null) { _, _, value -> onColorSchemeIdChanged(value) }

    var pressedAlphaSchemeId: String? by Delegates.observable<String?>(null) { _, _, value -> onPressedAlphaSchemeIdChanged(value) }

    var pressedColorSchemeId: String? by Delegates.observable<String?>(null) { _, _, value -> onPressedColorSchemeIdChanged(value) }

    private var appliedAlpha: Float = 0f
    private var alphaTween: Tween? = null
    private var colorTween: Tween? = null
    /**
     * Holds how many of the four scheme ids are non-null. A nonzero count means the view listens
     * for uiScheme update events.
     */
    private var schemeLinkCount = 0
    private var targetColor = 0
    private var targetAlpha = 0f
    var highlighting = false
        private set
    private var pulseTicker: Ticker? = null
    private var pulseStartTime: Long = 0L
    /**
     * Sets the length of one pulse cycle in milliseconds, measured from pulseStartTime.
     */
    private val pulsePeriod = 3000L
    /**
     * When -1, updatePulse reads the scheme's highlightColor property instead.
     */
    private var highlightColorId = -1

    init {
        addChild(body)
    }

    fun setPressedAlphaOverride(value: Float) {
        this.pressedAlphaOverride = value
    }

    fun setPressedColorOverride(value: Int) {
        this.pressedColorOverride = value
    }

    fun setColorOverride(value: Int) {
        this.colorOverride = value
    }

    fun setHighlightColorId(value: Int) {
        this.highlightColorId = value
    }

    fun applyColor(color: Int) {
        // Throws if the clock has no thread, and returns without writing while that thread has no
        // stage.
        checkNotNull(Clock.thread()).stage ?: return
        if (appliedColor == color) return
        appliedColor = color
        body.color = color
    }

    fun startHighlight() {
        if (highlighting) {
            severe("already highlighting")
            return
        }
        highlighting = true
        // Made off stage too, so doStageAdded can start it later.
        val ticker = pulseTicker ?: Ticker(16).also {
            it.event.listen(pulseListener)
            pulseTicker = it
        }
        // Off stage the flag is still set, so doStageAdded later starts the ticker and resets the
        // pulse start.
        if (stage != null) {
            ticker.start()
            pulseStartTime = Clock.now()
            refresh()
        }
    }

    fun stopHighlight() {
        if (!highlighting) {
            severe("Not highlighting yet")
            return
        }
        highlighting = false
        // The ticker exists here because startHighlight creates it before highlighting becomes
        // true.
        checkNotNull(pulseTicker).stop()
        refresh()
    }

    fun refresh() {
        // Resolving reads the stage's uiScheme, so nothing changes off stage until doStageAdded
        // calls refresh.
        stage ?: return
        val color = resolveColor()
        val alpha = resolveAlpha()
        targetColor = color
        targetAlpha = alpha
        // While pulsing, the targets are recorded, but the body shows the pulse instead of them.
        if (highlighting) {
            updatePulse()
            return
        }
        alphaTween?.takeIf { it.isActive }?.cancel()
        colorTween?.takeIf { it.isActive }?.cancel()
        // The body is written directly and then through the caching setters, so appliedAlpha and
        // appliedColor end up matching what the body shows.
        applyAlpha(alpha)
        body.color = color
        setCurrentAlpha(alpha)
        applyColor(color)
    }

    override fun doDispose() {
        highlighting = false
        // Unlistens and drops the ticker, so a later startHighlight builds a new one.
        pulseTicker?.let {
            it.event.unlisten(pulseListener)
            it.stop()
            pulseTicker = null
        }
        super.doDispose()
    }

    override fun doStageAdded() {
        super.doStageAdded()
        val controls = checkNotNull(stage).uiScheme
        // The listener is attached only when some scheme id is set, which matches what
        // updateStageListener does while on stage.
        if (schemeLinkCount != 0) {
            controls.updateEvent.listen(stageTickListener)
        }
        if (highlighting) {
            checkNotNull(pulseTicker).start()
            pulseStartTime = Clock.now()
        }
        refresh()
    }

    override fun doStageRemoved() {
        // Stage is read before super.doStageRemoved, so the listener is detached from the same
        // uiScheme it was attached to.
        val controls = checkNotNull(stage).uiScheme
        if (schemeLinkCount != 0) {
            controls.updateEvent.unlisten(stageTickListener)
        }
        if (highlighting) {
            checkNotNull(pulseTicker).stop()
        }
        super.doStageRemoved()
    }

    override fun doLayout() {
        // A circle is centered in the control with a radius of half the width. For example, a
        // width of 40 gives radius 20 at (20, 20). Height is ignored.
        if (body is Circle) {
            val half = width / 2
            body.radius = half
            body.x = half
            body.y = half
        } else {
            DisplayUtil.setSize(body, width, height)
            // A body mirrored by a scale of -1 gets its x from DisplayUtil.mirroredX.
            if (body.scale == -1f) {
                body.x = DisplayUtil.mirroredX(body)
            }
        }
        refresh()
    }

    private fun onAlphaSchemeIdChanged(value: String?) {
        invalidate()
        updateStageListener(value)
    }

    private fun onColorSchemeIdChanged(value: String?) {
        invalidate()
        updateStageListener(value)
    }

    private fun setCurrentAlpha(alpha: Float) {
        if (appliedAlpha == alpha) return
        appliedAlpha = alpha
        applyAlpha(alpha)
    }

    private fun applyAlpha(alpha: Float) {
        body.visible = alpha > 0f
        body.alpha = alpha
    }

    /**
     * The link count is the number of scheme ids set. The listener is attached when the count
     * leaves 0 and detached when it returns to 0. Off stage, only the count changes, and
     * doStageAdded attaches it later.
     */
    private fun updateStageListener(value: String?) {
        val linked = schemeLinkCount != 0
        // The count is rebuilt from all four ids rather than from value. Setting colorSchemeId
        // while alphaSchemeId is already set moves it from 1 to 2, so no second listen happens.
        schemeLinkCount = listOfNotNull(alphaSchemeId, colorSchemeId, pressedAlphaSchemeId, pressedColorSchemeId).size
        val stage = stage ?: return
        val controls = stage.uiScheme
        if (!linked && schemeLinkCount != 0) {
            controls.updateEvent.listen(stageTickListener)
        } else if (linked && schemeLinkCount == 0) {
            controls.updateEvent.unlisten(stageTickListener)
        }
    }

    private fun resolveAlpha(): Float {
        val controls = checkNotNull(stage).uiScheme
        // Checks in order: override, then selected (0.5), then dense (0.9), then the scheme
        // property, then 1. Pressed and selected with no pressed override gives 0.5 even when
        // dense, and a NaN scheme value falls through to 1.
        if (isPressed) {
            val override = pressedAlphaOverride
            if (!override.isNaN()) return override
            val value = if (isSelected) 0.5f else if (isDense) 0.9f else controls.getFloatProperty(pressedAlphaSchemeId)
            if (!value.isNaN()) return value
        } else {
            val override = alphaOverride
            if (!override.isNaN()) return override
            val value = if (isSelected) 0.5f else if (isDense) 0.9f else controls.getFloatProperty(alphaSchemeId)
            if (!value.isNaN()) return value
        }
        return 1f
    }

    private fun resolveColor(): Int {
        val controls = checkNotNull(stage).uiScheme
        if (isPressed) {
            val override = pressedColorOverride
            if (override != -1) return override
            val schemeColor = controls.getIntProperty(pressedColorSchemeId)
            if (schemeColor != -1) return schemeColor
        } else {
            val override = colorOverride
            if (override != -1) return override
            val schemeColor = controls.getIntProperty(colorSchemeId)
            if (schemeColor != -1) return schemeColor
        }
        // In the pressed case, a plain colorOverride serves as the color when no pressed override
        // or pressed scheme color exists.
        return colorOverride
    }

    // Pulses the body's alpha once per pulsePeriod while highlighting.
    private fun updatePulse() {
        val controls = requireStage().uiScheme
        val highlightColor = if (highlightColorId == -1) controls.getIntProperty("highlightColor") else highlightColorId
        // Phase is the fraction of the current cycle. For example, 4500 ms since the start gives
        // 1500 / 3000 = 0.5.
        val phase = ((Clock.now() - pulseStartTime) % pulsePeriod).toFloat() / pulsePeriod
        // This is half of a 0.3-long dip window, so the dip runs from phase 0.85 through 0.15,
        // across the cycle wrap.
        val quarterPeriod = 0.3f / 2
        val alpha =
        if (phase > quarterPeriod && phase < 1f - quarterPeriod) {
            1f
        } else {
            // Inside the dip the value forms a V. Phase 0.85 gives 1, phase 0 gives abs(0.15 / 0.3
            // - 0.5) * 2 = 0, and phase 0.15 gives 1 again, meeting the flat part without a jump.
            abs((phase + quarterPeriod) % 1f / 0.3f - 0.5f) * 2f
        }
        // Maps the 0..1 wave to 0.2..0.9, so the body stays visible while pulsing.
        applyAlpha(0.2f + 0.7f * alpha)
        body.color = highlightColor
    }

    private fun onDenseChanged(value: Boolean) {
        refresh()
    }

    /**
     * Writes the resolved values through the caching setters without checking highlighting, unlike
     * refresh.
     */
    private fun onPressedChanged(value: Boolean) {
        stage ?: return
        val color = resolveColor()
        val alpha = resolveAlpha()
        targetColor = color
        targetAlpha = alpha
        alphaTween?.takeIf { it.isActive }?.cancel()
        colorTween?.takeIf { it.isActive }?.cancel()
        setCurrentAlpha(alpha)
        applyColor(color)
    }

    private fun onSelectedChanged(value: Boolean) {
        refresh()
    }

    private fun onPressedAlphaSchemeIdChanged(value: String?) {
        updateStageListener(value)
    }

    private fun onPressedColorSchemeIdChanged(value: String?) {
        updateStageListener(value)
    }

    private val stageTickListener =
    object : EventListener<Any?> {
            override fun onEvent(event: Any?) {
                refresh()
            }
        }

    private val pulseListener =
    object : EventListener<Any?> {
            fun onTick(event: Ticker) {
                // A tick can arrive while the view is off stage. That case is logged and skipped,
                // because updatePulse needs the stage's uiScheme.
                if (stage == null) {
                    Logger.error(IllegalStateException("stage is null"))
                    return
                }
                updatePulse()
            }

            override fun onEvent(event: Any?) {
                // The cast throws ClassCastException if any event other than a Ticker arrives.
                onTick(event as Ticker)
            }
        }
}
