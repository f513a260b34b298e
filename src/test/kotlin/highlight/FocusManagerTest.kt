/*
 * Checks how the stage's focus manager moves focus among registered controls on key events, how
 * focus groups and held keys limit those moves, and when the focus highlight hides itself. Every
 * box is registered as focusable as it is built. init adds group under root, so d sits one level
 * deeper than a, b and c.
 */
package highlight

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.KeyboardEvent
import rs.lib.mp.pixi.Stage

/** A 2x2 grid of 10x10 controls, 20 apart: a b on top, c d below; d sits in group g. */
@RunWith(RobolectricTestRunner::class)
class FocusManagerTest {
    private val stage = Stage()
    private val fm = stage.uiScheme.getFocusManager()
    private val root = Control()
    private val group = Control().apply { isFocusGroup = true }
    private val a = box(root, 0f, 0f)
    private val b = box(root, 20f, 0f)
    private val c = box(root, 0f, 20f)
    private val d = box(group, 20f, 20f)

    init {
        root.addChild(group)
        stage.addChild(root)
    }

    private fun box(parent: Control, x: Float, y: Float) = Control().also {
        it.x = x
        it.y = y
        it.setSize(10f, 10f)
        parent.addChild(it)
        fm.registerFocusable(it, true)
    }

    private fun press(key: Int, repeat: Int = 0) = fm.handleKeyEvent(KeyboardEvent(0, key, repeat))

    @Test
    fun directionKeysMoveToNearestControl() {
        fm.setWorldFocus(b)
        // The first press right after setWorldFocus is consumed but keeps b; then 21 goes from b
        // to a, 20 from a down to c, 19 back up to a and 22 across to b.
        assertTrue(press(21))
        assertSame(b, fm.focusedControl)
        press(21)
        assertSame(a, fm.focusedControl)
        press(20)
        assertSame(c, fm.focusedControl)
        press(19)
        assertSame(a, fm.focusedControl)
        press(22)
        assertSame(b, fm.focusedControl)
        assertFalse(a.isFocused)
    }

    @Test
    fun firstPressPicksFirstVisible() {
        a.visible = false
        // With nothing focused, the first press picks the first visible focusable; a is hidden, so
        // b gets focus.
        press(20)
        assertSame(b, fm.focusedControl)
    }

    @Test
    fun focusGroupTakesFocusForMembers() {
        c.isFocused = true
        // Moving right from c reaches d, which is inside a focus group, so the group takes focus
        // instead.
        press(22)
        assertSame(group, fm.focusedControl)
    }

    @Test
    fun heldKeyMovesOnlyAmongSiblings() {
        a.isFocused = true
        // A held key from a reaches its sibling b; once group is no longer a focus group, d is not
        // a sibling of c, so a held move from c stays put.
        press(22, 1)
        assertSame(b, fm.focusedControl)
        group.isFocusGroup = false
        b.isFocused = false
        c.isFocused = true
        press(22, 1)
        assertSame(c, fm.focusedControl)
    }

    @Test
    fun leftWithNoTargetReportsInvalidatedOnFirstPress() {
        var invalidated = 0
        fm.invalidated.listen { invalidated++ }
        a.isFocused = true
        // With no control left of a, a held press changes nothing, while a first press fires
        // invalidated once.
        press(21, 1)
        assertEquals(0, invalidated)
        press(21)
        assertEquals(1, invalidated)
    }

    @Test
    fun otherKeysAreNotConsumed() {
        assertFalse(press(23))
        // An event whose first KeyboardEvent argument is 1 is not consumed either, and focus stays
        // empty.
        assertFalse(fm.handleKeyEvent(KeyboardEvent(1, 22)))
        assertEquals(null, fm.focusedControl)
    }

    @Test
    fun focusAutoHidesWhenEnabledAndWindowFocused() {
        val looper = shadowOf(Looper.getMainLooper())
        // 1001 ms past a 1000 ms timeout the highlight hides; with windowHasFocus false it stays
        // visible.
        fm.autoHideFocusTimeout = 1000L
        fm.isAutoHideFocusEnabled = true
        fm.isFocusVisible = true
        looper.idleFor(Duration.ofMillis(1001))
        assertFalse(fm.isFocusVisible)
        fm.windowHasFocus = false
        fm.isFocusVisible = true
        looper.idleFor(Duration.ofMillis(1001))
        assertTrue(fm.isFocusVisible)
    }
}
