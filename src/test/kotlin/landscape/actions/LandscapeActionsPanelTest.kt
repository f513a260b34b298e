/*
 * Tests the actions panel that the screen builds for each landscape: when it shows, which category
 * it lists, how its buttons are sized, and how a chosen action reaches the landscape and
 * analytics. Each test builds a fresh screen whose doLayout only counts the layout requests the
 * panel makes. The getters reach the panel's parts by child index (content first, then the
 * category panel, then the button panel), so reordering those children breaks them. Tear-down
 * idles the looper before and after it detaches and disposes the panel, so deferred work settles
 * between tests.
 */
package landscape.actions

import analytics.Analytics
import android.os.Looper
import landscape.Landscape
import landscape.LandscapeController
import nativeland.VillageLandscape
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.Stage
import theme.ThemeInfo
import view.YoWindowScreen
import window.WindowModel
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.NativeLandscapeInfos
import yo.lib.mp.model.landscape.ui.LandscapeAction

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class LandscapeActionsPanelTest {
    /**
     * The theme factory and the 800x1280 dp qualifiers set the button sizes asserted below.
     */
    private val stage = Stage().apply { uiScheme.setThemeFactory { ThemeInfo(2f) } }
    private val windowModel = WindowModel()
    private lateinit var village: VillageLandscape
    private lateinit var controller: LandscapeController
    private lateinit var screen: YoWindowScreen
    /**
     * Reset just before a landscape change, so the test can check that exactly one layout request
     * follows it.
     */
    private var layouts = 0

    private val panel get() = screen.landscapeActionsPanel
    private val content get() = panel.children[0] as Container
    private val categoryPanel get() = content.children[0] as CategoryPanel
    private val buttons get() = (content.children[1] as ActionButtonsPanel).buttons

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        // Loads the built-in landscape infos so that VillageLandscape has the action manifest the
        // panel lists.
        NativeLandscapeInfos.load()
        village = VillageLandscape()
        controller = LandscapeController(Landscape())
        screen = object : YoWindowScreen(windowModel, controller) {
            override fun doLayout() {
                layouts++
            }
        }
        stage.addChild(screen)
        idle()
    }

    @After
    fun tearDown() {
        idle()
        panel.removeFromParent()
        panel.dispose()
        idle()
    }

    @Test
    fun screenCreatesPanelThatShowsForLandscapeWithActionsAndAsksForLayout() {
        assertFalse(panel.isVisible())
        controller.landscape = village
        assertTrue(panel.isVisible())
        assertEquals("grandpa", panel.categoryId)
        idle()
        // Sizes are set only after idling, and the panel must be taller than one button.
        assertTrue(panel.width > 0 && panel.height > buttons[0].height)
        layouts = 0
        controller.landscape = Landscape()
        assertFalse(panel.isVisible())
        idle()
        assertEquals(1, layouts)
    }

    @Test
    fun categoryComesFromInfoAndItsChangeRefreshesPanels() {
        // A categoryId written into the info before the landscape is set picks the starting
        // category; without it, the manifest default, grandpa, is used.
        village.requireInfo().values["categoryId"] = "dog"
        controller.landscape = village
        assertEquals("dog", categoryPanel.category?.id)
        assertEquals("dog", buttons[0].name)
        panel.categoryId = "grandpa"
        assertEquals("grandpa", categoryPanel.category?.id)
        assertEquals("human_skin", buttons[0].name)
    }

    @Test
    fun createButtonIsRoundTransparentWithScaledIcon() {
        controller.landscape = village
        val button = panel.createButton("sugar")
        assertEquals("transparent-round-button", button.getSkin())
        // On this tablet qualifier the button is 105 square with padding 8 and an icon scale of
        // 1.2; the phone test expects 136 and 1.44, which is 1.2 × 1.2.
        assertEquals(listOf(105f, 105f, 8f), listOf(button.width, button.height, button.getPadding()))
        val icon = button.children.single()
        assertEquals("sugar", icon.name)
        assertEquals(1.2f, icon.scale, 1e-5f)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun buttonIsLargerOnPhone() {
        controller.landscape = village
        val button = panel.createButton("sugar")
        assertEquals(136f, button.width)
        assertEquals(1.44f, button.children.single().scale, 1e-5f)
    }

    @Test
    fun selectActionRunsItOnLandscapeAndLogsIt() {
        village.attach()
        controller.landscape = village
        panel.categoryId = "dog"
        panel.selectAction(LandscapeAction("sugar"))
        assertEquals("sugar", village.villageArena().grandpa.state)
        // The analytics id joins the panel's current category and the action id, here dog/sugar.
        assertEquals("land_action" to mapOf("id" to "dog/sugar"), Analytics.events.last())
        village.detach()
    }

    @Test
    fun switchMovesActionsListenerActivatesButtonsAndDisposeStopsOptions() {
        controller.landscape = village
        // A second landscape shares the village info. After the switch only its onActionsChange
        // may rebuild the buttons, which shows the panel's listener moved off the old landscape.
        val other = Landscape().apply { info = village.info }
        controller.landscape = other
        idle()
        val count = buttons.size
        village.requireInfo().manifest.requireActions.categories[0].actions[0].isAvailable = false
        village.onActionsChange.dispatch()
        assertEquals(count, buttons.size)
        other.onActionsChange.dispatch()
        assertEquals(count - 1, buttons.size)

        panel.setActive(true)
        assertTrue(buttons.all { it.isActive() })
        panel.setActive(false)
        assertTrue(buttons.none { it.isActive() })

        idle()
        panel.removeFromParent()
        panel.dispose()
        idle()
        // After dispose, an options change in state 1, which would hide a live panel, leaves this
        // one visible, so the disposed panel no longer reacts to options.
        screen.setState(1)
        YoModel.options.onChange.dispatch(null)
        idle()
        assertTrue(panel.isVisible())
    }

    @Test
    fun showsOnlyAfterUpdateWithActionsInStateZeroOutsideMode2() {
        // The screen's controller already holds a landscape here. Swapping it keeps the panel
        // hidden until the looper runs the deferred update.
        val late = YoWindowScreen(windowModel, LandscapeController(village))
        stage.addChild(late)
        late.getLandscapeController().landscape = VillageLandscape()
        assertFalse(late.landscapeActionsPanel.isVisible())
        idle()
        assertTrue(late.landscapeActionsPanel.isVisible())
        late.removeFromParent()
        late.landscapeActionsPanel.dispose()

        controller.landscape = village
        fun shownAfterOptionsChange(): Boolean {
            YoModel.options.onChange.dispatch(null)
            idle()
            return panel.isVisible()
        }
        // Expects an options change to show the panel only in screen state 0 with the window mode
        // other than 2.
        screen.setState(1)
        assertFalse(shownAfterOptionsChange())
        screen.setState(0)
        windowModel.setMode(2)
        assertFalse(shownAfterOptionsChange())
        windowModel.setMode(1)
        assertTrue(shownAfterOptionsChange())
        controller.landscape = Landscape()
        assertFalse(panel.isVisible())
    }
}
