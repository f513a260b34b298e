/*
 * Drives a VillageLandscape and the VillageArena it builds through attach, preload, detach and
 * dispose, then checks command routing, the coordinates tooltip, the rain sound loop, actor
 * traces, season and culture rules for actions, scenario actions and launch options. Each test
 * gets a fresh landscape from setUp, added to a shared stage so that tooltips appear among the
 * stage's children. Tests change global Options flags, and tearDown resets them. tearDown also
 * disposes the landscape unless a test already did, because a second dispose throws
 * IllegalStateException.
 */
package app.scenario

import base.Options
import java.time.Instant
import landscapecontext.Culture
import landscapecontext.LandscapeContextDelta
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import rs.core.event.DeltaEvent
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.RsMotionEvent
import rs.lib.mp.ui.Tooltip
import spine.SpineActor
import yo.lib.mp.model.landscape.NativeLandscapeInfos

class VillageArenaTest {
    /**
     * Parent of the landscape; the tooltip test finds its Tooltip among this container's children,
     * so setUp must add the landscape here.
     */
    private val stage = Container()
    private lateinit var landscape: VillageLandscape
    private lateinit var arena: VillageArena

    @Before
    fun setUp() {
        NativeLandscapeInfos.load()
        landscape = VillageLandscape()
        arena = landscape.villageArena()
        stage.addChild(landscape)
    }

    @After
    fun tearDown() {
        // Guarded because calling landscape.dispose twice throws IllegalStateException, and
        // initAttachPreloadDetachAndDispose disposes on its own.
        if (!arena.isDisposed) landscape.dispose()
        // Options are global, so a flag left set would carry into the next test.
        Options.ignoreActors.value = false
        Options.showCoordinatesTooltip.value = false
        Options.disableActors = false
    }

    @Test
    fun initAttachPreloadDetachAndDispose() {
        // Set before attach, so the arena ends its parts with a FeaturePart, for 18 parts in all.
        arena.config.featureFlag.on = true
        landscape.attach()
        // Distance, left and right of the house after attach, compared as exact floats.
        assertEquals(listOf(1220f, 362.75f, 595.85f), arena.house.run { listOf(distance, left, right) })
        assertEquals(18, arena.parts.size)
        assertTrue(arena.parts.last() is FeaturePart)
        assertEquals(17, arena.container.children.filterIsInstance<SpineActor>().size)
        assertEquals("cat2", arena.cat2.name)
        assertFalse(arena.cat2.isMain || arena.cat2.isLaunched || arena.dragon.isLaunched)
        assertTrue(arena.grandpa.isLaunched && arena.moroz.isLaunched && arena.chickenFlock.isLaunched)

        // The preload task fills spineManager with skeletons and assetLoader with assets;
        // isSuccess is read right after start, so the task finishes synchronously here.
        val preload = arena.createPreloadTask()
        preload.start()
        assertTrue(preload.isSuccess)
        assertTrue(arena.spineManager.loaded.containsAll(listOf("grandpa", "tractor", "butterfly")))
        assertTrue(arena.assetLoader.loaded.containsAll(listOf("village/props", "village/chicken")))

        // Detach removes the container from its parent, empties it, disposes actors and releases
        // the chicken flock, yet parts stay until dispose.
        landscape.detach()
        assertNull(arena.container.parent)
        assertTrue(arena.container.children.isEmpty() && arena.grandpa.isDisposed && arena.chickenFlock.isReleased)
        landscape.dispose()
        assertTrue(arena.parts.isEmpty())
        // Turning ignoreActors on after dispose must not put actors back into the container.
        Options.ignoreActors.value = true
        assertTrue(arena.container.children.isEmpty())
        // A second dispose throws; tearDown checks isDisposed to avoid this.
        assertThrows(IllegalStateException::class.java) { landscape.dispose() }
    }

    @Test
    fun commandIsSplitIntoDirectoryAndCommand() {
        // Before attach, commands are rejected with false.
        assertFalse(arena.onCommand("debug/actors"))
        landscape.attach()
        val popup = arena.popupController
        // One slash splits the text into dirName and command on popupController; a bare command
        // clears dirName, and more than one slash throws IllegalStateException.
        assertTrue(arena.onCommand("debug/actors"))
        assertEquals(listOf("debug", "actors"), listOf(popup.dirName, popup.command))
        assertTrue(arena.onCommand("actors"))
        assertNull(popup.dirName)
        assertThrows(IllegalStateException::class.java) { arena.onCommand("a/b/c") }
    }

    @Test
    fun coordinatesTooltipRainLoopAndActorTrace() {
        // The landscape offset is subtracted from the event position: 300 - 100 and 250 - 50 give
        // the caption 200, 200.
        landscape.x = 100f
        landscape.y = 50f
        landscape.attach()
        Options.showCoordinatesTooltip.value = true
        val event = RsMotionEvent(RsMotionEvent.DOWN, 300f, 250f)
        arena.container.onMotion.dispatch(event)
        val label = stage.children.filterIsInstance<Tooltip>().single()
        assertEquals("200, 200", label.caption)
        // The tooltip is centred on the touch x and sits 20 above its y: 250 - 20 = 230.
        assertEquals(listOf(300f - label.width / 2, 230f), listOf(label.x, label.y))
        assertTrue(event.consumed && label.visible)

        val weather = landscape.view.momentModel.weather
        weather.state.precipitation.mode = "rain"
        // A second change event while it is still raining starts no new sound, so played holds one
        // entry.
        weather.onChange.dispatch()
        weather.onChange.dispatch()
        assertEquals(1, arena.ambientSounds.played.size)
        assertTrue(arena.ambientSounds.isPlaying("rain"))
        // Switching precipitation to no stops the rain loop.
        weather.state.precipitation.mode = "no"
        weather.onChange.dispatch()
        assertFalse(arena.ambientSounds.isPlaying("rain"))

        // Tracing puts a pivotSpot on the arena container; turning it off detaches that same
        // object.
        arena.toggleActorTrace(arena.dog, true)
        val trace = checkNotNull(arena.dog.pivotSpot)
        assertEquals(0x00FF33, trace.color)
        assertSame(arena.container, trace.parent)
        arena.toggleActorTrace(arena.dog, false)
        assertNull(trace.parent)
    }

    @Test
    fun seasonAndCultureRulesSetActionAvailability() {
        val season = landscape.context.model.seasonState
        // Season time is set before attach, so the first availability check already uses it.
        season.timeMs = Instant.parse("2024-12-25T00:00:00Z").toEpochMilli()
        landscape.attach()
        // The ids and each expected boolean list below are index-aligned.
        val ids = listOf("sled", "sunbathe", "scythe", "witch", "baba_yaga", "dragon", "gorynych", "moroz", "santa")
        val actions = landscape.requireInfo().manifest.requireActions.categories.flatMap { it.actions }
        fun available() = ids.map { id -> actions.first { it.id == id }.isAvailable }
        assertEquals(listOf(false, true, true, true, false, true, false, false, false), available())

        // Season id and culture change without any event; nothing is re-evaluated until a context
        // change with the season flag arrives.
        season.id = "naked"
        landscape.context.currentCulture = Culture.russian()
        var changes = 0
        landscape.onActionsChange.add { changes++ }
        // A light-only delta leaves onActionsChange silent; a season delta fires it exactly once.
        landscape.context.onChange.dispatch(DeltaEvent(LandscapeContextDelta(light = true)))
        assertEquals(0, changes)
        landscape.context.onChange.dispatch(DeltaEvent(LandscapeContextDelta(season = true)))
        assertEquals(1, changes)
        assertEquals(listOf(false, true, false, false, true, false, true, true, true), available())

        // A fresh SeasonActionAvailability init reads the new time, and the last two ids, moroz
        // and santa, become unavailable.
        season.timeMs = Instant.parse("2024-03-01T00:00:00Z").toEpochMilli()
        SeasonActionAvailability(landscape).init()
        assertEquals(listOf(false, false), available().takeLast(2))
    }

    @Test
    fun scenarioActionsRunTheirItemAndWaitForGrandpa() {
        landscape.attach()
        val grandpa = arena.grandpa
        // dog/sugar sets grandpa's state and item to sugar; the scheduler keeps running while
        // grandpa stays in sugar, and stops with snow_angels planned once a tick follows
        // applyState sausage.
        assertTrue(landscape.performAction("dog/sugar"))
        assertEquals(listOf("sugar", "sugar"), listOf(grandpa.state, grandpa.item))
        arena.tick(100)
        assertTrue(arena.scheduler.isRunning())
        grandpa.applyState("sausage")
        arena.tick(100)
        assertFalse(arena.scheduler.isRunning())
        assertEquals(listOf("snow_angels"), grandpa.plannedActions)

        assertTrue(landscape.performAction("dog/stick"))
        // dog/stick finishes within one ScenarioBuilder.DELAY tick and adds a second planned
        // action.
        arena.tick(ScenarioBuilder.DELAY)
        assertFalse(arena.scheduler.isRunning())
        assertEquals(2, grandpa.plannedActions.size)

        // When the actor's state is not fly, CheckStateAction records the mismatch in error rather
        // than throwing.
        val check = CheckStateAction("fly").apply { actor = grandpa }
        check.start()
        assertNotNull(check.error)
        assertFalse(landscape.performAction("dog/bone"))
    }

    @Test
    fun launchOptionsKeepActorsFromLaunching() {
        // disableActors is read when actors launch: clearing it after attach leaves grandpa
        // unlaunched.
        Options.disableActors = true
        landscape.attach()
        assertFalse(arena.grandpa.isLaunched)
        Options.disableActors = false
        val first = arena.grandpa
        // Toggling ignoreActors disposes the live grandpa and puts a new, unlaunched one in its
        // place; turning it off launches the replacement.
        Options.ignoreActors.value = true
        assertTrue(first.isDisposed)
        assertNotSame(first, arena.grandpa)
        assertFalse(arena.grandpa.isLaunched)
        Options.ignoreActors.value = false
        assertTrue(arena.grandpa.isLaunched)
        // A restart resets the live actors only, not the disposed ones.
        first.item = "stick"
        landscape.hide()
        // Pushing hideTime back 300_001 ms makes the hidden period exceed the idle timeout, so
        // show restarts the actors.
        landscape.hideTime -= 300_001
        landscape.show()
        assertEquals("stick", first.item)
    }

    @Test
    fun reappearingAfterTheIdleTimeoutRestartsActors() {
        landscape.attach()
        landscape.performAction("dog/sugar")
        landscape.hide()
        // A short hide and show keeps the running scenario.
        landscape.show()
        assertTrue(arena.scheduler.isRunning())
        landscape.hide()
        landscape.hideTime -= 300_001
        landscape.show()
        // After the timeout, the restart stops the scheduler, clears grandpa's state and launches
        // grandpa again.
        assertFalse(arena.scheduler.isRunning())
        assertNull(arena.grandpa.state)
        assertTrue(arena.grandpa.isLaunched)
    }
}
