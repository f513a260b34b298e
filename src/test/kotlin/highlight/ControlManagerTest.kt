/*
 * Checks the layout pass that Control.invalidate schedules on the main looper, and the stage
 * uiScheme's rules for properties, theme building and update events. Box records its id each time
 * doLayout runs, so laidOut shows the order and count of layouts in a pass, and idle runs the pass
 * that was posted.
 */
package highlight

import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.Stage
import theme.ThemeInfo

@RunWith(RobolectricTestRunner::class)
class ControlManagerTest {
    private val stage = Stage()
    private val laidOut = ArrayList<String>()

    private inner class Box(val id: String) : Control() {
        override fun doLayout() {
            laidOut.add(id)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun validatesTopmostTreeFirstOncePerRunSkippingDisposed() {
        val root = Box("root")
        val a = Box("a")
        val b = Box("b")
        val gone = Box("gone")
        root.addChild(a)
        root.addChild(b)
        root.addChild(gone)
        stage.addChild(root)
        idle()
        laidOut.clear()
        // With b invalidated twice, gone disposed and then invalidated, and a and root invalidated
        // last, the pass lays out root, a and b once each, parent first, and skips gone.
        b.invalidate()
        b.invalidate()
        gone.dispose()
        gone.invalidate()
        a.invalidate()
        root.invalidate()
        idle()
        assertEquals(listOf("root", "a", "b"), laidOut)
    }

    @Test
    fun stopsAndReportsRunawayLoop() {
        val parent = Box("parent")
        val child = Box("child")
        parent.addChild(child)
        stage.addChild(parent)
        idle()
        // Invalidating the child of a disposed parent makes the pass repeat until it stops itself
        // and prints to System.err, which is captured and put back in finally.
        parent.dispose()
        child.invalidate()
        val err = ByteArrayOutputStream()
        val old = System.err
        System.setErr(PrintStream(err, true))
        try {
            idle()
        } finally {
            System.setErr(old)
        }
        assertTrue(err.toString().contains("Infinite loop, terminated"))
    }

    @Test
    fun propertyRules() {
        val m = stage.uiScheme
        m.setVariables(hashMapOf("f" to 0.25f, "i" to 7))
        // Float lookups give NaN for null, 1 for a missing name and NaN for an int value; int
        // lookups give -1 for null, a missing name or a float value.
        assertTrue(m.getFloatProperty(null).isNaN())
        assertEquals(1f, m.getFloatProperty("missing"))
        assertTrue(m.getFloatProperty("i").isNaN())
        assertEquals(0.25f, m.getFloatProperty("f"))
        assertEquals(-1, m.getIntProperty(null))
        assertEquals(-1, m.getIntProperty("missing"))
        assertEquals(-1, m.getIntProperty("f"))
        assertEquals(7, m.getIntProperty("i"))
    }

    @Test
    fun buildsThemeOnce() {
        val m = stage.uiScheme
        var built = 0
        // The first factory is built on the first getDensity call and runs only once; a factory
        // set later has no effect.
        m.setThemeFactory { built++; ThemeInfo(2f) }
        assertEquals(2f, m.getDensity())
        m.setThemeFactory { ThemeInfo(3f) }
        assertEquals(2f, m.getDensity())
        assertEquals(1, built)
    }

    @Test
    fun notifyChangedDispatchesUpdate() {
        var updates = 0
        stage.uiScheme.updateEvent.listen { updates++ }
        stage.uiScheme.notifyChanged()
        assertEquals(1, updates)
    }
}
