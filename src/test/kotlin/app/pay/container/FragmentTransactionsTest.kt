/*
 * Checks the two fragment transaction helpers on a FragmentActivity whose content is one
 * FrameLayout with the id container. AddFragmentTransactionAction first runs the Navigator on the
 * transaction, then adds the root into that container, tagged with its class's simple name.
 * ShowFragmentTransaction replaces whatever the container holds with the given fragment and tags
 * it the same way.
 */
package app.pay.container

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FragmentTransactionsTest {
    /**
     * The container view must be set before any transaction, since adding into R.id.container
     * needs a view with that id.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        .apply { setContentView(FrameLayout(this).apply { id = R.id.container }) }
    private val manager = activity.supportFragmentManager

    @Test
    fun navigatorPreparesThenRootFragmentIsAddedByTag() {
        val root = RootFragment()
        val calls = mutableListOf<Boolean>()
        // Records root.isAdded at call time, so a single false shows that the navigator runs once
        // and before the add.
        val navigator = Navigator { calls += root.isAdded; it.setReorderingAllowed(true) }
        manager.beginTransaction().also(AddFragmentTransactionAction(navigator, root)).commitNow()
        assertEquals(listOf(false), calls)
        assertSame(root, manager.findFragmentByTag("RootFragment"))
        assertEquals(R.id.container, root.id)
    }

    @Test
    fun overlayReplacesWhatTheContainerHeld() {
        val root = RootFragment()
        manager.beginTransaction().also(AddFragmentTransactionAction({}, root)).commitNow()
        val overlay = OverlayFragment()
        // A replace, not an add: the root is removed, which the isAdded check below confirms.
        manager.beginTransaction().also(ShowFragmentTransaction(overlay)).commitNow()
        assertSame(overlay, manager.findFragmentById(R.id.container))
        assertSame(overlay, manager.findFragmentByTag("OverlayFragment"))
        assertFalse(root.isAdded)
    }
}
