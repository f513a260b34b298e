/*
 * Runs a village landscape scene: doInit adds the static scene parts and subscribes to option
 * changes, doAfterAttach creates and launches the animated actors and subscribes to landscape
 * context and weather, and doDetach and doDispose undo this in reverse. The actor fields and the
 * actors list are filled only by createActors, so anything that reads them, such as
 * createPreloadTask or launchActors, must run after attach. Option callbacks are posted to the
 * engine thread before they touch actors or motion handling. Returning to view after a long hide
 * resets and relaunches the actors.
 */
package app.scenario

import assets.AssetTask
import audio.SoundContext
import base.Options
import base.Util
import bees.BeesPart
import bench.BenchController
import cat.Cat
import chicken.ChickenFlock
import clouds.CloudsPart
import landscapecontext.LandscapeContextDelta
import cow.Cow
import decor.Garland
import dog.Dog
import dragon.Dragon
import flowers.FlowersPart
import foxes.FoxesPart
import geom.Point
import geom.Rectangle
import grandma.Grandma
import grandpa.Grandpa
import holiday.FireworksPart
import holiday.Moroz
import holiday.Santa
import horse.Horse
import village.VillageScene
import insects.Insect
import insects.InsectsPart
import misc.RegistryPart
import overlay.OverlayPart
import parts.StaticObjectPart
import pig.Pig
import props.PropsPart
import sheep.SheepPart
import sound.SoundPlayer
import spine.SpineActor
import stage.Actor
import stage.AmbientSounds
import stage.Arena
import time.TimeUtil
import tractor.Tractor
import trees.TreesPart
import ufo.Ufo
import witch.Witch
import witch.Yaga
import rs.core.MpLogger
import rs.core.event.DeltaEvent
import rs.core.log
import rs.core.task.CompositeTask
import rs.core.task.Task
import rs.lib.mp.gl.actor.ActorContainer
import rs.lib.mp.gl.actor.ActorSupport
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.RsMotionEvent
import rs.lib.mp.pixi.TraceLine
import rs.lib.mp.spine.RsSpineManager
import rs.lib.mp.ui.Tooltip
import yo.lib.mp.model.landscape.LandscapeInfoDelta

class VillageArena : Arena() {
    companion object {
        /**
         * Idle span after which doAppear restarts the actors: 300000 ms (five minutes) normally,
         * 5000 ms when MpLogger.rd is true.
         */
        private val idleTimeoutMs: Long = if (!MpLogger.rd) 300000 else 5_000
        var ignoreActors: Boolean = false
    }

    /**
     * Must stay declared before soundPlayer: the soundContext getter reads lifecycle while
     * soundPlayer is being built, and reordering would make that read happen before lifecycle is
     * set.
     */
    private val lifecycle = ArenaLifecycle(this)
    override val soundPlayer: SoundPlayer = SoundPlayer(soundContext)

    val tapHandler = TapHandler(this)
    val scheduler = ActorScheduler()
    val overlay = OverlayPart()
    private val weatherEffects = WeatherEffectsPart()
    val flags = FlagsPart()
    val registry = RegistryPart()

    /**
     * All live actors, added to the container in [createActors].
     * Used by [resetActors] and [disposeActors].
     */
    private val actors = mutableListOf<Actor>()

    val gestures = GestureController(this)
    val props = PropsPart()
    val butterflySwarm = InsectsPart()
    val clouds = CloudsPart()
    val sheepPen = SheepPart()
    val flowers = FlowersPart()
    private val trees = TreesPart()
    val foxes = FoxesPart()
    val bees = BeesPart()
    val fireworks = FireworksPart()
    private val infoLabel = Tooltip("info")
    val popupController = PopupController(this)
    val sidePanel: SidePanel = SidePanel(this)

    lateinit var chickenFlock: ChickenFlock
    lateinit var benchController: BenchController
    lateinit var grandpa: Grandpa
    lateinit var grandma: Grandma
    lateinit var dog: Dog
    lateinit var cat: Cat
    lateinit var horse: Horse
    lateinit var cow: Cow
    lateinit var pig: Pig
    lateinit var house: VillageScene
    lateinit var tractor: Tractor
    lateinit var ufo: Ufo
    lateinit var yaga: Yaga
    lateinit var witch: Witch
    lateinit var dragon: Dragon
    lateinit var santa: Santa
    lateinit var moroz: Moroz
    lateinit var cat2: Cat

    /**
     * Already-disposed children are skipped because doDetach calls container.disposeChildren()
     * first, and the actors are children of that container. The chicken flock is not in the list,
     * so it is released separately.
     */
    private fun disposeActors() {
        log("VillageArena.disposeActors()")
        chickenFlock.release()
        for (child in actors) {
            if (child.isDisposed) continue
            child.dispose()
        }
        actors.clear()
    }

    /**
     * The flock is reset on its own since it is not held in the actors list.
     */
    private fun resetActors() {
        chickenFlock.reset()
        for (child in actors) {
            child.reset()
        }
    }

    /**
     * Nothing starts while any of the three actor options is set, so onIgnoreActorsChange can
     * recreate actors without starting them. Actors start in the order listed; dragon and cat2 are
     * created by createActors but not launched here.
     */
    private fun launchActors() {
        log("VillageArena.launchActors()")
        val actorsDisabled = Options.ignoreActors.value || Options.disableActors || Options.freezeActors
        if (actorsDisabled) return

        chickenFlock.launch()
        grandpa.launch()
        grandma.launch()
        dog.launch()
        cat.launch()
        cow.launch()
        horse.launch()
        pig.launch()
        tractor.launch()
        ufo.launch()
        yaga.launch()
        witch.launch()
        moroz.launch()
        santa.launch()
    }

    /**
     * Each actor is added to the display container, to the actors list and to its field, in that
     * order, so rendering, reset/dispose and named access all see the same instance. Calling this
     * again replaces the fields with fresh objects, which is why callers dispose the old set
     * first.
     */
    private fun createActors() {
        chickenFlock = ChickenFlock(this)
        val grandpa = Grandpa(this)
        container.addChild(grandpa)
        actors.add(grandpa)
        this.grandpa = grandpa
        val grandma = Grandma(this)
        container.addChild(grandma)
        actors.add(grandma)
        this.grandma = grandma
        val dog = Dog(this)
        container.addChild(dog)
        actors.add(dog)
        this.dog = dog
        val cat = Cat(this)
        container.addChild(cat)
        actors.add(cat)
        this.cat = cat
        val horse = Horse(this)
        container.addChild(horse)
        actors.add(horse)
        this.horse = horse
        val cow = Cow(this)
        container.addChild(cow)
        actors.add(cow)
        this.cow = cow
        val pig = Pig(this)
        container.addChild(pig)
        actors.add(pig)
        this.pig = pig
        val tractor = Tractor(this)
        container.addChild(tractor)
        actors.add(tractor)
        this.tractor = tractor
        val ufo = Ufo(this)
        container.addChild(ufo)
        actors.add(ufo)
        this.ufo = ufo
        val yaga = Yaga(this)
        container.addChild(yaga)
        actors.add(yaga)
        this.yaga = yaga
        val witch = Witch(this)
        container.addChild(witch)
        actors.add(witch)
        this.witch = witch
        val dragon = Dragon(this)
        container.addChild(dragon)
        actors.add(dragon)
        this.dragon = dragon
        val santa = Santa(this)
        container.addChild(santa)
        actors.add(santa)
        this.santa = santa
        val moroz = Moroz(this)
        container.addChild(moroz)
        actors.add(moroz)
        this.moroz = moroz
        val cat2 = Cat(this)
        // cat2 reuses the Cat type, so it gets its own name and setPrimary(false) to tell it apart
        // from cat.
        cat2.setName("cat2")
        cat2.setPrimary(false)
        container.addChild(cat2)
        actors.add(cat2)
        this.cat2 = cat2
    }

    override fun createView(): DisplayObject {
        val view = ActorContainer()
        view.setName("arena")
        return view
    }

    override fun onLocationChange(delta: LandscapeInfoDelta) {
        lifecycle.update()
    }

    override fun onRealChange(isReal: Boolean) {
        // The loader is enabled only when isReal is false.
        assetLoader.setEnabled(!isReal)
    }

    override fun doInit() {
        id = "arena"
        // Registered here and removed in doDispose, so the listeners outlive attach/detach cycles.
        assetLoader.setEnabled(isActive())
        spineManager = RsSpineManager(renderer)
        Options.ignoreActors.add(::onIgnoreActorsChange)
        Options.showCoordinatesTooltip.add(::onShowCoordinatesTooltipChange)

        setAnimated(true)
        add(scheduler)
        add(overlay)
        // The same distance is given to the scene, its ground cover and the garland so they share
        // one depth.
        val house = VillageScene(1220f)
        house.setStartX(362.75f)
        house.setEndX(595.85f)
        add(house)
        this.house = house
        add(StaticObjectPart("house_ground_cover", 1220f))
        val garland = Garland("garland_mc")
        garland.setDistance(1220f)
        add(garland)
        add(weatherEffects)
        add(flags)
        add(registry)
        add(props)
        add(butterflySwarm)
        add(clouds)
        add(sheepPen)
        add(flowers)
        add(trees)
        add(foxes)
        add(bees)
        add(fireworks)
        // The extra part exists only while the config feature flag is enabled at init time; it is
        // not added later if the flag changes.
        if (config.featureFlag.isEnabled()) add(FeaturePart())
    }

    /**
     * Shows the world coordinates of the touched point in the info label.
     */
    fun onContainerMotion(event: RsMotionEvent) {
        // Handles a press, or a move of the primary pointer; other motions are still marked
        // consumed below.
        if (event.isDown() || (event.isMove() && event.isPrimary())) {
            val local = Point()
            val parent = landscape.requireParent()
            // Two conversions are needed: parent coordinates place the label, container
            // coordinates feed the perspective conversion to world values.
            parent.globalToLocal(Point(event.globalX, event.globalY), local)
            val containerLocal = Point()
            container.globalToLocal(Point(event.globalX, event.globalY), containerLocal)
            val world = landscapeView.perspective.toWorld(containerLocal)
            val label = infoLabel
            val x = Util.formatNumber(world.values[0], "%.0f")
            val y = Util.formatNumber(world.values[1], "%.0f")
            label.setText(x + ", " + y)
            if (label.parent === null) parent.addChild(label)
            label.validate()
            // Centres the label above the touch: for a point at (400, 300) and a label 80 wide and
            // 20 high, it lands at x 360, y 280.
            label.setX(local.values[0] - label.getWidth() / 2)
            label.setY(local.values[1] - label.getHeight())
            label.show()
        }
        event.consumed = true
    }

    private fun onWeatherChange() {
        val isRain = landscapeView.momentModel.weather.state.precipitation.isRain()
        if (isRain) {
            // The play call is skipped while rain is already playing, so repeated weather events
            // do not restart the loop.
            if (!ambientSounds.isPlaying("rain")) {
                ambientSounds.play(AmbientSounds.Loop("rain", null), 8000)
            }
        } else {
            ambientSounds.stop("rain")
        }
    }

    /**
     * Reads the actor fields, so it must be called after createActors; before that, the lateinit
     * access throws. addOrNot lets each source contribute a task or nothing.
     */
    fun createPreloadTask(): Task {
        val task = CompositeTask()
        task.addOrNot(props.createLoadTask())
        task.addOrNot(grandpa.createLoadTask())
        task.addOrNot(grandma.createLoadTask())
        task.addOrNot(chickenFlock.createLoadTask())
        task.addOrNot(cat.createLoadTask())
        task.addOrNot(dog.createLoadTask())
        task.addOrNot(cow.createLoadTask())
        task.addOrNot(horse.createLoadTask())
        task.addOrNot(ufo.createLoadTask())
        task.addOrNot(yaga.createLoadTask())
        task.addOrNot(witch.createLoadTask())
        task.addOrNot(tractor.createLoadTask())
        val butterfly = Insect(butterflySwarm, Insect.Type.BUTTERFLY)
        // The butterfly is only created to preload its assets
        task.addOrNot(butterfly.createLoadTask { butterfly.dispose() })
        return task
    }

    override fun doAfterAttach() {
        log("[" + renderer.name + "] === VillageArena.doAfterAttach()")
        ActorSupport.register(container)
        soundPlayer.setLandscape(getVillageLandscape())
        lifecycle.update()
        landscape.context.onChange.add(::onLandscapeContextChange)
        landscape.view.momentModel.weather.onChange.add(::onWeatherChange)
        // Built before createActors, so actors created next can reach it through this arena.
        benchController = BenchController(landscapeView)

        // Actors are created and launched only after the context and weather listeners are in
        // place.
        createActors()
        launchActors()
        updateMotionHandling()
        if (MpLogger.rd) {
            runDebugChecks()
        }
        log("[" + renderer.name + "] === ~VillageArena.doAfterAttach()")
    }

    fun onIgnoreActorsChange(ignore: Boolean) {
        // Posted to the engine thread so actor lists are not changed from the option's calling
        // thread. When ignoring, the old actors are disposed and new ones created but left idle,
        // because launchActors returns early while the option is set.
        engine.threadController.post {
            if (ignore) {
                disposeActors()
                createActors()
            } else {
                launchActors()
            }
        }
    }

    private fun onLandscapeContextChange(e: DeltaEvent?) {
        // A null or other event type fails these casts. Only a change flagged as all or light
        // updates the flock.
        val delta = (e as DeltaEvent).delta as LandscapeContextDelta
        val isNightChange = delta.all || delta.light
        if (!isNightChange) return
        chickenFlock.update()
    }

    private fun updateMotionHandling() {
        val showTooltip = Options.showCoordinatesTooltip.value
        // The bound reference ::onContainerMotion compares equal on each use, so has/remove find
        // the handler added earlier.
        val isActive = container.onMotion.has(::onContainerMotion)
        // Returns when the handler state already matches the option, so repeated calls neither add
        // the handler twice nor remove a missing one.
        if (showTooltip == isActive) return
        if (showTooltip) {
            infoLabel.setInteractive(false)
            infoLabel.setHideDelay(5_000)
            if (!infoLabel.isStarted()) infoLabel.start()
            // The hit rectangle spans the whole viewport so touches anywhere reach
            // onContainerMotion.
            container.setHitRect(Rectangle(0f, 0f, landscape.viewportWidth, landscape.viewportHeight))
            container.setInteractive(true)
            container.onMotion.add(::onContainerMotion)
        } else {
            container.setInteractive(false)
            container.onMotion.remove(::onContainerMotion)
        }
    }

    fun onShowCoordinatesTooltipChange(show: Boolean) {
        engine.threadController.post {
            updateMotionHandling()
        }
    }

    override fun doAppear() {
        log("VillageArena.doAppear()")
        // No stored hide time means there is no age to measure, so nothing is restarted.
        if (TimeUtil.isUndefined(landscape.hideTime)) return
        val age = Util.now() - landscape.hideTime
        // Example: hidden for 360000 ms with the normal 300000 ms limit, the scheduler is
        // cancelled and the actors reset and launched again; after 200000 ms they simply continue.
        if (age > idleTimeoutMs) {
            if (scheduler.isRunning()) scheduler.cancel()
            resetActors()
            launchActors()
        }
    }

    override fun doDisappear() {
        log("VillageArena.doDisappear()")
    }

    override fun doDetach() {
        log("[" + renderer.name + "] === VillageArena.doDetach()")
        infoLabel.removeFromParent()
        if (container.onMotion.has(::onContainerMotion)) {
            container.onMotion.remove(::onContainerMotion)
        }
        gestures.cancel()
        // Children are disposed before disposeActors, which therefore skips actors already
        // disposed here.
        container.disposeChildren()
        disposeActors()
        landscape.context.onChange.remove(::onLandscapeContextChange)
        landscape.view.momentModel.weather.onChange.remove(::onWeatherChange)
        ambientSounds.stopAll()
        ambientSounds.clear()
        log("[" + renderer.name + "] === ~VillageArena.doDetach()")
    }

    override fun doDispose() {
        log("[" + renderer.name + "] === VillageArena.doDispose()")
        // A second dispose throws instead of running cleanup again.
        if (isDisposed) throw IllegalStateException("VillageArena is already disposed")
        assetLoader.cancelAll()
        // Option listeners are removed before super.doDispose, so a late option change cannot post
        // work for a disposed arena.
        Options.ignoreActors.remove(::onIgnoreActorsChange)
        Options.showCoordinatesTooltip.remove(::onShowCoordinatesTooltipChange)
        super.doDispose()
        // The spine manager created in doInit is disposed last, after the base class teardown.
        spineManager.dispose()
        log("[" + renderer.name + "] === ~VillageArena.doDispose()")
    }

    private fun runDebugChecks() {
    }

    override fun onCommand(command: String?): Boolean {
        if (!isAttached) return false
        if (command == null) return false
        var dirName: String? = null
        var localCommand: String = command
        // A single slash splits a directory from the command: "a/b" gives dirName "a" and command
        // "b". More than one slash makes check throw IllegalStateException.
        if (localCommand.contains("/")) {
            val parts = localCommand.split("/")
            check(parts.size == 2)
            dirName = parts[0]
            localCommand = parts[1]
        }
        return popupController.handleCommand(dirName, localCommand)
    }

    fun toggleActorTrace(actor: SpineActor, enable: Boolean) {
        // A non-null pivotSpot means tracing is on, so a request for the current state does
        // nothing.
        if ((actor.pivotSpot != null) == enable) return
        if (enable) {
            val pivotSpot = TraceLine(landscape.projector, container)
            // 0xRRGGBB: red 0, green 255, blue 255 * 0.2 = 51.
            pivotSpot.setColor(0x00FF33)
            pivotSpot.setAlpha(1f)
            pivotSpot.setLineWidth(2f)
            pivotSpot.setName(actor.getName() + "_trace")
            container.addChild(pivotSpot)
            actor.pivotSpot = pivotSpot
        } else {
            // The early return above guarantees pivotSpot is set when disabling, so checkNotNull
            // holds.
            container.removeChild(checkNotNull(actor.pivotSpot))
            actor.pivotSpot = null
        }
    }

    fun getVillageLandscape(): VillageLandscape {
        // The cast throws if the landscape is not a VillageLandscape.
        return landscape as VillageLandscape
    }

    override val soundContext: SoundContext
        get() = lifecycle.soundContext

    fun loadAsset(path: String): AssetTask {
        return assetLoader.load(path)
    }

    fun loadVillageAsset(path: String): AssetTask {
        // Prefixes the path, so "cow.json" is loaded as "village/cow.json".
        return assetLoader.load("village/$path")
    }
}
