/*
 * Tests the village house and kennel actors against a fixed time in the day model, without a
 * Robolectric runner. Setup fixes the time before attach, so the first room refresh and the light
 * state are computed for that moment. The private rooms list is read by reflection, so renaming
 * House.rooms breaks these tests. setTime moves the clock and then dispatches a light delta, the
 * signal that the tests expect house parts to follow.
 */
package village

import app.scenario.VillageArena
import geom.Rectangle
import java.time.Instant
import landscapecontext.Culture
import landscapecontext.LandscapeContextDelta
import nativeland.VillageLandscape
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import rs.core.event.DeltaEvent
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.InteractionEvent
import rs.lib.mp.spine.CppSpineCompositeSkin
import yo.lib.mp.model.landscape.NativeLandscapeInfos

class VillageHouseTest {
    private lateinit var landscape: VillageLandscape
    private lateinit var arena: VillageArena
    private val house get() = arena.house.house

    @Suppress("UNCHECKED_CAST")
    private val rooms get() = House::class.java.getDeclaredField("rooms").apply { isAccessible = true }.get(house) as List<RoomLayout>

    private fun setTime(iso: String) {
        landscape.context.dayModel().timeMs = Instant.parse(iso).toEpochMilli()
        landscape.context.onChange.dispatch(DeltaEvent(LandscapeContextDelta(light = true)))
    }

    @Before
    fun setUp() {
        NativeLandscapeInfos.load()
        landscape = VillageLandscape()
        arena = landscape.villageArena()
        landscape.context.dayModel().timeMs = Instant.parse("2024-06-01T21:45:00Z").toEpochMilli()
        landscape.attach()
    }

    @After
    fun tearDown() {
        // Some tests dispose the landscape themselves, so it is disposed here only if the arena is
        // still live.
        if (!arena.isDisposed) landscape.dispose()
    }

    @Test
    fun sceneAddsLoadsAndRemovesHouseAndKennelWithTvOnOrOff() {
        val kennel = arena.house.kennel
        assertSame(arena.container, house.parent)
        // Expects fixed placement: the house at x -198 and z 1220, and the kennel 0.1 further in z
        // but with pseudoZ 1301.
        assertEquals(listOf(-198f, 1220f, 1220.1f, 1301f), listOf(house.worldX, house.worldZ, kennel.worldZ, kennel.pseudoZ))
        assertTrue(house.isLoaded && kennel.isLoaded)
        val track = house.getTrackEntries()[1]
        // Track 1 plays the light animation only when the tv slot has an attachment; an empty tv
        // attachment leaves that track empty.
        if (house.spineObject().attachments["tv"] == "") assertNull(track) else assertEquals("light", track?.animationName)
        landscape.detach()
        assertNull(house.parent)
        // Expects attach to drop any child added to the house container while the landscape was
        // detached.
        arena.house.container().addChild(Container().apply { name = "door" })
        landscape.attach()
        assertNull(arena.house.container().getChildByNameOrNull("door"))
        landscape.dispose()
        assertTrue(house.isDisposed && kennel.isDisposed)
    }

    @Test
    fun roomsAreRefreshedOncePerLocalDay() {
        // Collects each room's light-on hour, light-off hour and brightness. The first check
        // bounds them: on between 17 and 21, off at 22 or later or before 2, brightness above 0.4
        // and at most 0.7.
        fun hours() = rooms.map { listOf(it.environment.lightOnHour, it.environment.lightOffHour, it.environment.brightness) }
        val first = hours()
        assertTrue(first.all { (on, off, b) -> on in 17f..21f && (off >= 22f || off < 2f) && b > 0.4f && b <= 0.7f })
        // The day change at 23:00 must keep the rooms' values, while the one at 01:00 on the next
        // date must draw new ones.
        setTime("2024-06-01T23:00:00Z")
        landscape.context.dayModel().onDayChange.dispatch()
        assertEquals(first, hours())
        setTime("2024-06-02T01:00:00Z")
        landscape.context.dayModel().onDayChange.dispatch()
        assertNotEquals(first, hours())
    }

    @Test
    fun roomPartsFollowTheLightUntilDisposed() {
        val spine = house.spineObject()
        house.updateLight()
        assertEquals("door_back_night", spine.attachments["door_back"])
        // At night, a room part swaps to night attachments and uses the house's own lightColor
        // object for its window slot. By day it uses day attachments and clears the slot's colour
        // transform.
        assertSame(house.lightColor, spine.slotColorTransforms["window_1"])
        setTime("2024-06-01T12:00:00Z")
        assertEquals(listOf("door_back_day", "window_1_day"), listOf(spine.attachments["door_back"], spine.attachments["window_1"]))
        assertNull(spine.slotColorTransforms["door_back"])
        // After dispose, the part no longer follows the light, so setting a night time again
        // leaves the day attachment.
        house.dispose()
        setTime("2024-06-01T21:45:00Z")
        assertEquals("door_back_day", spine.attachments["door_back"])
    }

    @Test
    fun skinsFollowSeasonAndCulture() {
        fun skin(actor: spine.SpineActor) = (actor.spineObject.skeleton.skin as CppSpineCompositeSkin).name
        // Skin names join a season folder and the culture; the house uses a culture-specific
        // season folder, the kennel a shared one.
        assertEquals("season_western/summer,western", skin(house))
        assertEquals("season/summer,western", skin(arena.house.kennel))
        landscape.context.currentCulture = Culture.russian()
        landscape.context.dayModel().id = "winter"
        val controller = landscape.context.cultureController()
        controller.changeSignal().dispatch(controller)
        assertEquals("season_russian/winter,russian", skin(house))
        assertEquals("season/winter,russian", skin(arena.house.kennel))
    }

    @Test
    fun houseIsHitAndTappedOnlyWhereARoomPartClaims() {
        // Only the window_2 slot rectangle counts as a hit; the empty middle of the bounds misses.
        house.bounds.setTo(0f, 0f, 100f, 100f)
        house.spineObject().slotBounds["window_2"] = Rectangle(10f, 10f, 20f, 20f)
        assertTrue(house.hitTest(15f, 15f))
        assertFalse(house.hitTest(50f, 50f))
        val taps = mutableListOf<Int>()
        for (i in 1..2) {
            rooms[i].addChild(object : RoomPart("tap$i") {
                override fun applySlot() {}
                override fun onTouch(e: InteractionEvent) = taps.add(i)
            })
        }
        house.doTap(InteractionEvent(50f, 50f))
        // Tap coordinates are multiplied by house.scale so that they map onto the slot. Only the
        // part added to rooms[1] records the tap; the part in rooms[2] does not, and the tap on
        // empty space reaches neither.
        house.doTap(InteractionEvent(15f * house.scale, 15f * house.scale))
        assertEquals(listOf(1), taps)
    }

    @Test
    fun seasonOfEachMonth() {
        val ids = (1..12).map { seasons.SeasonState.seasonIdOf(Instant.parse("2024-%02d-15T00:00:00Z".format(it)).toEpochMilli()) }
        // Expects each month's season at mid-month; March and November map to naked.
        assertEquals("winter winter naked spring spring summer summer summer autumn autumn naked winter".split(" "), ids)
    }

    @Test
    fun kennelBedKinds() {
        // createBed(2) gives a large bed at z 1300; createBed(1) gives a bench seat.
        val large = Kennel.createBed(2)
        val bench = Kennel.createBed(1)
        assertTrue(large is Kennel.KennelBedLarge && bench is Kennel.KennelBench)
        assertEquals(listOf(2, 1), listOf(large.number, bench.number))
        assertEquals(1300f, large.z)
        assertEquals(seating.Seat.Type.BENCH, bench.type)
    }
}
