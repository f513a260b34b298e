/*
 * Tests the horse's wander and cart scripts, first by ticking the arena directly and then inside a
 * full MainActivity driven by the Robolectric looper. Clock.fixedTimeMs pins the date that the app
 * sees; tearDown clears it so later tests get the real clock. startApp replaces the landscape and
 * arena fields with the activity's own, so app tests call it before touching horse. Several tests
 * sample gait and position over many frames, because some of the horse's choices vary from run to
 * run.
 */
package village.horse

import android.os.Looper
import java.time.Duration
import java.time.Instant
import kotlin.math.abs
import app.scenario.VillageArena
import land.VillageLand
import nativeland.VillageLandscape
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import script.LandscapeActionBase
import sound.LoopSound
import spine.SpineActor
import time.Clock
import yo.activity.MainActivity
import yo.lib.mp.model.landscape.NativeLandscapeInfos

@RunWith(RobolectricTestRunner::class)
class HorseScriptsTest {
    private lateinit var landscape: VillageLandscape
    private lateinit var arena: VillageArena
    private val horse get() = arena.horse

    /**
     * Runs whole 100 ms ticks only, so tick(250) runs 200 ms and anything below 100 runs nothing.
     */
    private fun tick(ms: Int) = repeat(ms / 100) { arena.tick(100) }

    @Before
    fun setUp() {
        NativeLandscapeInfos.load()
        landscape = VillageLandscape()
        arena = landscape.villageArena()
    }

    @After
    fun tearDown() {
        landscape.dispose()
        Clock.fixedTimeMs = null
    }

    @Test
    fun horseGrazesWhenItCanAndRestoresWalk() {
        landscape.attach()
        val wander = horse.script as HorseWanderScript
        // With the default season, the horse must be grazing within 200 ms, and cancelling the
        // wander resets its gait to walk.
        tick(200)
        assertEquals("graze", horse.gait)
        wander.cancel()
        assertEquals("walk", horse.gait)
    }

    @Test
    fun hiddenHorseWandersBackWaitsWhileOccupiedThenRuns() {
        landscape.context.dayModel().id = "winter"
        landscape.attach()
        val wander = horse.script as HorseWanderScript
        // A started scene occupies the horse, so the hide request must not leave it hidden. Once
        // the scene ends, twenty hides, each followed by 70 s of ticks, must show at least one
        // fast gait.
        val scene = LandscapeActionBase().apply { start() }
        horse.scene = scene
        wander.hide()
        tick(20_000)
        assertFalse(wander.isHidden)
        scene.finish()
        val gaits = mutableSetOf<String>()
        repeat(20) {
            wander.hide()
            repeat(700) {
                arena.tick(100)
                gaits.add(horse.gait)
            }
        }
        assertTrue(gaits.any { it in setOf("run", "grot", "canter") })
    }

    @Test
    fun cartCrossesWithGrandpaAndExits() {
        landscape.attach()
        assertTrue(landscape.performAction("animal/cart"))
        val cart = arena.container.children.single { it.name == "cart" } as SpineActor
        val cartScript = horse.scene as HorseCartScript
        // cartSound is private and read by reflection, so renaming that field breaks this test.
        val sound = cartScript.javaClass.getDeclaredField("cartSound").apply { isAccessible = true }.get(cartScript) as LoopSound
        assertTrue(horse.isOccupied() && sound.isPlaying())
        assertSame(arena.grandpa, cart.spineObject.slotActors["Grandpa"])
        cartScript.setPlay(false)
        assertFalse(sound.isPlaying())
        horse.setAnimation(0, "walk", true)
        // Each tick, the cart copies the horse's track 0 time and its world x.
        horse.getTrackEntries()[0]?.trackTime = 1.5f
        tick(100)
        assertEquals(1.5f, cart.spineObject.state.getCurrent(0)?.trackTime)
        assertEquals(horse.worldX, cart.worldX)
        // 30 s is enough for the ride to end: the scheduler stops, the cart and its sound are
        // disposed, and the horse is visible again.
        tick(30_000)
        assertFalse(arena.scheduler.isRunning())
        assertTrue(cart.isDisposed && sound.isDisposed && horse.visible)
    }

    private fun startApp(date: String) {
        Clock.fixedTimeMs = Instant.parse(date).toEpochMilli()
        landscape = Robolectric.buildActivity(MainActivity::class.java).setup().get().mainFragment!!.win.getGlView().landscape as VillageLandscape
        arena = landscape.villageArena()
    }

    private fun frames(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun appHorseWandersWalkingAndIdlingInWinterGrazingInSummer() {
        startApp("2024-01-15T12:00:00Z")
        assertEquals(VillageLand.Zone.BACKYARD, horse.zone)
        for (date in listOf("2024-01-15T12:00:00Z", "2024-07-15T12:00:00Z")) {
            Clock.fixedTimeMs = Instant.parse(date).toEpochMilli()
            val seen = mutableSetOf<Pair<String, Boolean>>()
            val xs = mutableSetOf<Float>()
            // For each date, 1200 frames of 100 ms: winter must show only walk, both idle and
            // moving, and summer must show graze and walk.
            repeat(1200) {
                frames(100)
                seen.add(horse.gait to horse.isIdle)
                xs.add(horse.worldX)
            }
            assertTrue(xs.size > 1)
            if (date.startsWith("2024-01")) assertEquals(setOf("walk" to true, "walk" to false), seen)
            else assertEquals(setOf("graze", "walk"), seen.map { it.first }.toSet())
        }
    }

    @Test
    fun appCartRideEndsWithTheHorseBackInItsWander() {
        startApp("2024-07-15T12:00:00Z")
        val wander = horse.script!!
        assertTrue(landscape.performAction("animal/cart"))
        // A minute of frames finishes the ride; the wander script captured earlier must be running
        // again, with the horse back in the backyard.
        frames(60_000)
        assertFalse(arena.scheduler.isRunning())
        assertTrue(wander.isRunning && horse.isAttached() && horse.visible)
        assertEquals(VillageLand.Zone.BACKYARD, horse.zone)
        assertTrue(landscape.performAction("animal/cart"))
        arena.grandpa.runScript(LandscapeActionBase())
        assertTrue(horse.scene!!.isFinished)
    }
    @Test
    fun appHorseWalksAStepAtATimeAndBackIntoViewAfterTheRide() {
        for (date in listOf("2024-01-15T12:00:00Z", "2024-07-15T12:00:00Z")) {
            startApp(date)
            // A walk: from a standstill, moving in the walk gait, until it stops or changes gait.
            val walks = mutableListOf<Float>()
            // A walk adds up |Δx| only if it started from standstill. Any stop or gait change
            // pushes the total into walks and resets it, and every finished step must cover 186 to
            // 192 units.
            var walk: Float? = null
            var stood = true
            var x = horse.worldX
            repeat(2500) {
                frames(16)
                if (horse.getMoving().getValue() && horse.gait == "walk" && (walk != null || stood)) walk = (walk ?: 0f) + abs(horse.worldX - x)
                else walk = walk?.let { walks.add(it); null }
                stood = !horse.getMoving().getValue()
                x = horse.worldX
            }
            assertTrue(walks.size >= 2 && walks.all { it in 186f..192f })
            assertTrue(landscape.performAction("animal/cart"))
            // Runs up to 2000 frames of 16 ms while the scheduler is still running. After that,
            // the horse must be out of view, meaning |x| is not less than the edge x minus its
            // scaled width.
            repeat(2000) { if (arena.scheduler.isRunning()) frames(16) }
            val inView = { abs(horse.worldX) < abs(horse.getEdgeWorldX(horse.direction, horse.worldZ)) - horse.bounds.width * horse.scale }
            assertFalse(arena.scheduler.isRunning() || inView())
            var back = false
            // Within 600 frames of 100 ms, the horse must come back into view at least once.
            repeat(600) { frames(100); back = back || inView() }
            assertTrue(back)
        }
    }
}
