/*
 * Drives the horse along the route hitched to a cart, or to a sleigh in winter, with Grandpa
 * riding on it. doStart loads the cart through the spine loader, whose setupCart callback hides
 * the free horse and Grandpa and binds both to cart slots, then places the actor and runs a
 * TravelScript that exits at the end. Each doTick copies the actor's direction and position onto
 * the cart and keeps both animations in step. The winter flag is only set by refreshSeason, so it
 * must be called before doStart for a sleigh, rather than a cart with a loop sound, to be used.
 */
package village.horse

import action.TravelScript
import actor.runAction
import actor.syncSoundPan
import geom.Direction
import grandpa.Grandpa
import land.VillageLand
import rs.lib.mp.spine.SpineTrackEntry
import sound.LoopSound
import sound.SoundFactory
import spine.SpineActor

class HorseCartScript: HorseSceneScript() {

    companion object {
        /**
         * Skin names for the summer cart; setupCart picks one at random as its second skin.
         */
        private val ACTIVITIES = arrayOf("harvest", "haymaking", "pigs")
        /**
         * World distance the start point is pushed back behind the horse's trailing edge when
         * option 1 is absent.
         */
        private val WALK_DISTANCE = 1000f
    }

    private var winter = false
    private lateinit var cart: SpineActor
    /**
     * Stays null in winter and before doStart, so every use goes through a null-safe call.
     */
    private var cartSound: LoopSound? = null

    init {
        setFollowsDirection(true)
    }

    private val grandpa: Grandpa
        get() = getVillage().getGrandpa()

    private fun createCart(): SpineActor {
        var name = "cart"
        if (winter) {
            name = "sleigh"
        }
        // The name serves as both the second and third argument, and setupCart runs as the
        // loader's callback.
        return getVillage().getSpineLoader().loadActor("horse", name, name, "default", getActor().scale) { setupCart(it) }
    }

    private fun setupCart(cart: SpineActor) {
        cart.setLeftState("default")
        // Bounds are taken only after the default state is set, so they match that animation.
        cart.bounds.setTo(cart.getBoundsOfCurrentAnimation())
        cart.setVisible(true)
        if (winter) {
            // The sleigh seats Grandpa at -200, -500 at 0.75 scale; the cart uses -150, -500 at
            // full scale.
            attachGrandpa(cart, -200f, -500f, 0.75f)
        } else {
            cart.setSkin2(ACTIVITIES.random())
            attachGrandpa(cart, -150f, -500f, 1f)
        }
        getContainer().addChild(cart)
        cart.spineObject.setSlotColor4("shadow", getLandscapeContext().getShadowColor())
        cart.spineObject.setAnimation(0, "default", true)
        // Any running script of Grandpa ends before he is posed and hidden, and his done callback
        // then finishes this script.
        grandpa.script?.finish()
        grandpa.playAnimation("sleigh/idle")
        grandpa.setVisible(false)
        grandpa.setOnDone { onAnimationDone() }
        attachHorse(cart)
        horseActor.setWidth(700f)
        horseActor.bounds.setX(-400f)
    }

    private fun onAnimationDone() {
        finish()
    }

    private fun updateCartSound() {
        // The sound plays only while the script is not paused.
        cartSound?.setPlaying(!isPaused())
    }

    fun refreshSeason() {
        winter = getSeasonId() == "winter"
        horseActor.setZone(VillageLand.Zone.ROAD)
        getActor().setDirection(Direction.random())
    }

    private fun attachGrandpa(cart: SpineActor, x: Float, y: Float, scale: Float) {
        // The passed scale is -scale * grandpa.scale / cart.scale, so it is relative to the cart;
        // 0.75, 1 and 0.5 give -1.5.
        cart.spineObject.attachActorToSlot("Grandpa", "Grandpa", 0f, -scale * grandpa.scale / cart.scale, 180f, 0f, 0f, x, y, 0f, true, grandpa)
    }

    private fun attachHorse(cart: SpineActor) {
        // The free horse is hidden while its skeleton is drawn in the cart slot; detachHorse shows
        // it again.
        horseActor.setVisible(false)
        cart.spineObject.attachActorToSlot("horse", "horse", 0f, horseActor.scale / cart.scale, 0f, 0f, 0f, 0f, 0f, 0f, true, horseActor)
    }

    private fun detachGrandpa(cart: SpineActor) {
        cart.spineObject.removeSkeletonFromSlot("Grandpa")
    }

    private fun detachHorse(cart: SpineActor) {
        cart.spineObject.removeSkeletonFromSlot("horse")
        getHorseActor().setVisible(true)
    }

    private val horseActor: SpineActor
        get() = getHorseSpineActor()

    override fun doFinish() {
        // Grandpa is stopped first if he is still moving, and then his script is ended.
        if (grandpa.getMoving().getValue()) {
            grandpa.stopMoving()
        }
        grandpa.script?.finish()
        // Both actors are detached before the cart is disposed.
        detachGrandpa(cart)
        detachHorse(cart)
        cart.dispose()
        // Undoes the 200 shift set in doStart and the width and bounds changes from setupCart.
        horseActor.setShiftY(0f)
        horseActor.bounds.setTo(horseActor.getBoundsOfCurrentAnimation())
        if (isCancelled) {
            handleCancel()
        }
        // The sound exists only when the start was not in winter.
        if (!winter) {
            cartSound?.dispose()
        }
    }

    override fun doPlay(isPlaying: Boolean) {
        // Sound state changes only after doStart has run.
        if (isStarted()) {
            updateCartSound()
        }
    }

    override fun doStart() {
        attachActor()
        getHorseSpineActor().setShiftY(200f)
        cart = createCart()
        // Starts at the horse's edge that faces away from the travel direction.
        getActor().setWorldX(getHorseActor().getEdgeWorldX(Direction.opposite(getTravelDirection()), getRoute().getZ()))
        if (!hasOption(1)) {
            // If the sign is 1 and that edge is at 300, the actor starts at 300 - 1000 = -700.
            getActor().setWorldX(getActor().worldX - Direction.sign(getTravelDirection()) * WALK_DISTANCE)
        }
        val travel = TravelScript()
        travel.setExitAtEnd(true)
        runAction(travel)
        if (!winter) {
            val cartSound = SoundFactory.create(getView().context.soundManager, "village/cart_loop.ogg")
            cartSound.start()
            this.cartSound = cartSound
            updateCartSound()
        }
    }

    override fun doTick(dt: Long) {
        cart.direction = getActor().direction
        cart.worldX = getActor().worldX
        cart.worldY = getActor().worldY
        // One below the actor's z, so the cart always keeps a fixed depth order against it.
        cart.setWorldZ(getActor().worldZ - 1)
        cartSound?.let { getLandscapeView().syncSoundPan(it) }
        // Keep the cart animation in step with the horse animation
        val cartTrackEntry: SpineTrackEntry? = cart.spineObject.state.getCurrent(0)
        // Only track 0 is synced, and nothing is copied while either track has no current entry.
        val horseTrackEntry: SpineTrackEntry? = getHorseActor().getTrackEntries()[0]
        if (horseTrackEntry != null && cartTrackEntry != null) {
            cartTrackEntry.trackTime = horseTrackEntry.trackTime
        }
    }

}
