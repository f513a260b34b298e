/*
 * Runs HighlightView end to end on Robolectric's main looper and prints each stage instead of
 * asserting. The scheme variables are set before any view exists, so the scheme ids given to each
 * button resolve once it joins the stage. Sizes are printed only after the looper is idled, and
 * the highlight pulse moves on only as looper time is advanced.
 */
package highlight

import android.os.Looper
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.KeyboardEvent
import rs.lib.mp.pixi.Stage

/** Runs the kit: three buttons on a stage, focus moved by keys, one pressed and highlighted. */
@RunWith(RobolectricTestRunner::class)
class HighlightKitExample {
    @Test
    fun run() {
        val looper = shadowOf(Looper.getMainLooper())
        val stage = Stage()
        val controls = stage.uiScheme
        controls.setVariables(hashMapOf("buttonAlpha" to 0.8f, "pressedAlpha" to 0.5f, "highlightColor" to 0xFFCC00))
        val focus = controls.getFocusManager()
        val buttons = List(3) { i ->
            HighlightView().also {
                it.x = i * 60f
                it.alphaSchemeId = "buttonAlpha"
                it.pressedAlphaSchemeId = "pressedAlpha"
                it.setSize(50f, 30f)
                stage.addChild(it)
                // Registering each button with the focus manager lets the key events below move
                // focus among them; the printout maps the focused control back to its list index.
                focus.registerFocusable(it, true)
            }
        }
        looper.idle()
        println("laid out: " + buttons.map { "${it.body.width}x${it.body.height} alpha ${it.body.alpha}" })
        for (key in listOf(22, 22, 22, 21)) {
            focus.handleKeyEvent(KeyboardEvent(0, key))
            println("key $key -> focus on button ${buttons.indexOf(focus.focusedControl)}")
        }
        val button = buttons[1]
        button.isPressed = true
        println("pressed: alpha ${button.body.alpha}")
        button.isPressed = false
        button.startHighlight()
        // Advances the looper's clock by 1.5 s so the pulse has run; the view test expects alpha
        // near 0.9 at that point.
        looper.idleFor(Duration.ofMillis(1500))
        println("highlighted: alpha ${button.body.alpha} colour #%06X".format(button.body.color))
        button.stopHighlight()
        println("stopped: alpha ${button.body.alpha}")
    }
}
