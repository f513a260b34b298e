/*
 * Checks how HighlightView derives its body's alpha and colour from overrides, scheme variables
 * and state flags, and how its layout sizes the body. All tests share one stage whose scheme map
 * (a=0.3, pa=0.6, c=0x123456) is set in init before the view is added. Tests idle the main looper
 * before reading sizes or alpha values that change over time.
 */
package highlight

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.Circle
import rs.lib.mp.pixi.Stage

@RunWith(RobolectricTestRunner::class)
class HighlightViewTest {
    private val stage = Stage()
    private val looper = shadowOf(Looper.getMainLooper())
    private val view = HighlightView()

    init {
        stage.uiScheme.setVariables(hashMapOf("a" to 0.3f, "pa" to 0.6f, "c" to 0x123456))
        stage.addChild(view)
    }

    @Test
    fun alphaPriority() {
        view.alphaSchemeId = "a"
        view.refresh()
        assertEquals(0.3f, view.body.alpha)
        view.isDense = true
        assertEquals(0.9f, view.body.alpha)
        view.isSelected = true
        assertEquals(0.5f, view.body.alpha)
        view.alphaOverride = 0.1f
        view.refresh()
        assertEquals(0.1f, view.body.alpha)
        view.alphaSchemeId = "c"
        view.alphaOverride = Float.NaN
        view.isSelected = false
        view.isDense = false
        assertEquals(1f, view.body.alpha)
    }

    @Test
    fun pressedStateResolvesItsOwnValues() {
        view.pressedAlphaSchemeId = "pa"
        // The normal colour override must survive a press. While pressed, the colour comes from
        // pressedColorSchemeId; a pressed colour override wins from the next press; releasing
        // brings back the normal override.
        view.setColorOverride(0xFF)
        view.pressedColorSchemeId = "c"
        view.isPressed = true
        assertEquals(0.6f, view.body.alpha)
        assertEquals(0x123456, view.body.color)
        view.setPressedColorOverride(0xAA)
        view.isPressed = false
        view.isPressed = true
        assertEquals(0xAA, view.body.color)
        view.isPressed = false
        assertEquals(0xFF, view.body.color)
    }

    @Test
    fun schemeIdsLinkAndUnlinkUpdates() {
        view.alphaSchemeId = "a"
        stage.uiScheme.notifyChanged()
        assertEquals(0.3f, view.body.alpha)
        // Clearing the id unlinks the view, so the later scheme change to 0.4 leaves the old 0.3
        // in place.
        view.alphaSchemeId = null
        stage.uiScheme.getVariables()["a"] = 0.4f
        stage.uiScheme.notifyChanged()
        assertEquals(0.3f, view.body.alpha)
    }

    @Test
    fun highlightPulsesAndStopRestores() {
        view.setColorOverride(0xFF)
        view.setHighlightColorId(0xFF0000)
        view.startHighlight()
        assertEquals(0.2f, view.body.alpha, 0.01f)
        assertEquals(0xFF0000, view.body.color)
        looper.idleFor(Duration.ofMillis(1500))
        assertEquals(0.9f, view.body.alpha, 0.01f)
        view.stopHighlight()
        assertEquals(1f, view.body.alpha)
        assertEquals(0xFF, view.body.color)
        // Highlighted off stage, it pulses once added.
        val later = HighlightView()
        later.startHighlight()
        stage.addChild(later)
        assertEquals(0.2f, later.body.alpha, 0.01f)
    }

    @Test
    fun layoutSizesCircleAndKeepsMirroredBodyInside() {
        // The circle's radius is half its 40-wide box and its x is 20. The body mirrored by scaleX
        // -1 is moved right by its width, 30, so it stays inside the box.
        val round = HighlightView(Circle())
        stage.addChild(round)
        round.setSize(40f, 40f)
        view.body.scaleX = -1f
        view.setSize(30f, 10f)
        looper.idle()
        assertEquals(20f, (round.body as Circle).radius)
        assertEquals(20f, round.body.x)
        assertEquals(30f, view.body.width)
        assertEquals(30f, view.body.x)
    }
}
