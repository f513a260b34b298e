/*
 * Drives the house actor, which builds four rooms that each hold one window part, with the second
 * room also holding the back-door part. It keeps their lighting, the seasonal skin and a TV slot
 * in step with the landscape. On load it lays out the skin, rerolls room settings, attaches every
 * room part, subscribes to day and culture changes and picks a TV show. Disposal undoes the
 * attachment and subscriptions, but only once loading has happened. Day changes reroll room
 * brightness and light hours at most once per calendar day, while culture changes only rebuild the
 * skin.
 */
package village

import actors.Arena
import actors.ArenaActor
import colors.createColorTransform
import geom.Point
import houses.HousePart
import kotlin.random.Random
import kotlin.properties.Delegates
import landscapecontext.CultureController
import landscapecontext.updateLightTransform
import randomness.WeightedRandom
import randomness.randomValue
import rs.core.severe
import rs.lib.mp.pixi.InteractionEvent
import rs.lib.mp.spine.CppSpineCompositeSkin
import timeutil.daysBetween
import util.NameSequence

class House(arena: Arena) : ArenaActor(arena) {
    /**
     * Local time of the last room reroll, compared by day in updateRooms so rooms change at most
     * once per day.
     */
    private var lastUpdateTime: Long = 0
    private val rooms = mutableListOf<RoomLayout>()
    val lightColor = createColorTransform()
    /**
     * Only assignments fire this observer: a show sets the tv attachment to its name, shows the
     * light attachment and loops the light animation on track 1, while null empties both
     * attachments and clears track 1.
     */
    private var tvShowName: String? by Delegates.observable<String?>("") { _, _, value ->
        spineObject().setAttachment("tv", value ?: "")
        spineObject().setAttachment("light", if (value != null) "light" else "")
        if (value != null) {
            setAnimation(1, "light", true)
        } else {
            clearTrack(1)
        }
    }

    init {
        setName("house")
        setDirectory("animation")
        setAtlasName("house")
        setSkeletonName("house")
        setSkeletonFiles(arrayOf("house.skel"))
        setInteractive(true)
        setScale(0.78124994f)
        // Every room is created with type 1, the only type updateRooms rerolls; each window part
        // takes the entry of windowFrames at its room's index.
        val room1 = RoomLayout.createRoom(this)

        room1.environment.setRandomSwitch(0.6f, 1500000L)
        room1.addChild(WindowSlot(windowFrames[0]))

        rooms.add(room1)

        val room2 = RoomLayout.createRoom(this)

        room2.addChild(WindowSlot(windowFrames[1]))
        // Only the second room carries the back-door part, so its day or night attachment follows
        // that room's lighting.
        room2.addChild(DoorBackSlot())

        rooms.add(room2)

        val room3 = RoomLayout.createRoom(this)

        room3.addChild(WindowSlot(windowFrames[2]))

        rooms.add(room3)

        val room4 = RoomLayout.createRoom(this)

        room4.addChild(WindowSlot(windowFrames[3]))

        rooms.add(room4)
    }

    private fun onCultureChange(e: CultureController) {
        layoutHouse()
    }

    /**
     * Rerolls rooms before the skin layout; updateRooms itself does nothing when the stored time
     * falls on the same day.
     */
    private fun onDayChange() {
        updateRooms()
        layoutHouse()
    }

    private fun updateRoomBrightness(room: RoomLayout) {
        // Brightness falls in (0.4, 0.7]; for example nextFloat 0.5 gives 0.7 - 0.15 = 0.55.
        room.environment.setBrightness((0.7f - Random.nextFloat() * 0.3).toFloat())
    }

    private fun updateRoomWindow(room: RoomLayout) {
        val environment = room.environment
        // Hours chosen by randomValue are wrapped with % 24, so 25.5 becomes 1.5; roughly one
        // reroll in twenty sets allNight.
        environment.lightOnHour = randomValue(HousePart.lightOnHours()) % 24.0f
        environment.lightOffHour = randomValue(HousePart.lightOffHours()) % 24.0f
        environment.allNight = Random.nextFloat() < 0.05f
    }

    private fun updateRooms() {
        val localTime = context.dayModel().localTime()
        // Repeated day signals or loads within the same day keep the current room settings.
        if (daysBetween(lastUpdateTime, localTime) == 0L) {
            return
        }
        lastUpdateTime = localTime
        rooms.forEach { room ->
            if (room.roomType == 1) {
                updateRoom(room)
            } else {
                severe("Unexpected room type: ${room.roomType}")
            }
        }
    }

    private fun updateRoom(room: RoomLayout) {
        updateRoomBrightness(room)
        updateRoomWindow(room)
    }

    private fun layoutHouse() {
        // Each skin change is followed by clearing the door attachment and taking bounds from the
        // skeleton again.
        setSkin(createSeasonSkin(this))
        spineObject().setAttachment("door", "")
        bounds.assign(skeletonBounds())
    }

    override fun doDispose() {
        // Subscriptions and attached parts exist only after doLoaded, so an unloaded house has
        // nothing to undo.
        if (isLoaded) {
            rooms.forEach { it.detachChildren() }
            landscape.context.dayModel().onDayChange.removeListener(::onDayChange)
            landscape.context.cultureController().changeSignal().unsubscribe(::onCultureChange)
        }
    }

    override fun doTap(e: InteractionEvent) {
        // The first part whose handleTap returns true ends the search, so later parts never see
        // that tap.
        for (room in rooms) {
            for (part in room.children) {
                if (part.handleTap(e)) {
                    return
                }
            }
        }
    }

    /**
     * True only if the actor's own hit test passes and the point, converted to global coordinates,
     * lies inside some room part; the base RoomPart never reports a hit.
     */
    override fun hitTest(x: Float, y: Float): Boolean {
        if (!super.hitTest(x, y)) {
            return false
        }
        val global = localToGlobal(Point(x, y))
        for (room in rooms) {
            for (part in room.children) {
                if (part.containsPoint(global)) {
                    return true
                }
            }
        }
        return false
    }

    override fun updateLight() {
        // Depth ratio is world Z over camera focal length; worldZ 500 with focal length 1000
        // passes 0.5 to updateLightTransform.
        val ratio = worldZ / landscapeView.camera().focalLength
        updateLightTransform(context, lightColor, ratio, "light")
        super.updateLight()
        // Runs after lightColor is refreshed, so lit rooms tint their slots with the new color.
        for (room in rooms) {
            for (part in room.children) {
                part.refreshSlotColor()
            }
        }
        // The tv slot is tinted only while a show is set.
        spineObject().setSlotColorTransform("tv", if (this.tvShowName != null) lightColor else null)
        applyLightToSlots(flickerFrames)
    }

    override fun doLoaded() {
        visible = true
        layoutHouse()
        updateRooms()
        // Environments get the landscape context and start before parts attach, so the redraw
        // inside attach reads a started environment.
        rooms.forEach { it.refreshChildren() }
        landscape.context.dayModel().onDayChange.addListener(::onDayChange)
        landscape.context.cultureController().changeSignal().subscribe(::onCultureChange)
        // About 70% of loads pick a weighted show; otherwise null turns the TV off through the
        // observer.
        tvShowName = if (Random.nextFloat() < 0.7f) {
            randomTvShows.pick()
        } else {
            null
        }
        invalidate()
    }

    /**
     * Combines a season skin and a culture skin, western or russian, from the actor's own
     * skeleton. Kennels use season/<id> and other actors season_<culture>/<id>, so a western house
     * in season s gets season_western/s plus western. A missing skin makes checkNotNull throw
     * IllegalStateException.
     */
    fun createSeasonSkin(actor: ArenaActor): CppSpineCompositeSkin {
        val culture = if (landscape.context.cultureController().culture().isWestern()) "western" else "russian"
        val season = context.dayModel().seasonId()
        val seasonSkin = if (actor is Kennel) "season/" + season else "season_" + culture + "/" + season
        val skeleton = actor.spineObject().skeleton
        val skin = CppSpineCompositeSkin("$seasonSkin,$culture")
        skin.addSkin(checkNotNull(skeleton.findSkin(seasonSkin)))
        skin.addSkin(checkNotNull(skeleton.findSkin(culture)))
        return skin
    }

    companion object {
        /**
         * Weights are relative: news at 0.4 has twice the weight of each other show at 0.2.
         */
        private val randomTvShows = WeightedRandom(
            arrayOf(
                0.4f to "news",
                0.2f to "movie",
                0.2f to "football",
                0.2f to "fishing",
                0.2f to "santa_barbara",
                0.2f to "pole_chudes",
                0.2f to "vid",
                0.2f to "love",
                0.2f to "noise",
                0.2f to "pause"
            )
        )

        private val flickerFrames = NameSequence.build("cifer", 3, 1)
        /**
         * Supplies one name for each of the four window parts, taken by index in init.
         */
        private val windowFrames = NameSequence.build("window_", 4, 1)
    }
}
