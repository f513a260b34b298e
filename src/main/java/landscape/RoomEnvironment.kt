/*
 * Decides whether a room's light is on from the context's local time, and tells listeners only
 * when that changes. setContext must come before start. Start draws the random delay, subscribes
 * to the context and evaluates once; dispose unsubscribes.
 */
package landscape

import kotlin.random.Random
import landscapecontext.LandscapeContext
import rs.core.event.DeltaEvent
import rs.core.event.EventListener
import rs.core.event.EventSignal

/**
 * The light of a room: lit from lightOnHour to lightOffHour of the local day (or till dawn when
 * allNight), both wrapped at 24. Once started it follows its context's changes and dispatches
 * onChange when the light goes on or off.
 */
class RoomEnvironment {
    val onChange = EventSignal()
    var brightness = 1f
    var lightOnHour = 18f
    var lightOffHour = 23f
    var allNight = false
    var isLit = false
        private set
    private var switchChance = 0f
    private var switchPeriodMs = 0L
    /** Hours the switching is late by, drawn on start. */
    private var switchDelay = 0f
    private var context: LandscapeContext? = null
    /**
     * A single listener instance is kept so that dispose can remove exactly the one start added.
     */
    private val contextListener = EventListener<DeltaEvent> { update() }

    @JvmName("assignBrightness")
    fun setBrightness(value: Float) {
        brightness = value
    }

    /** With [chance], each start the light switches late by up to [periodMs]. */
    fun setRandomSwitch(chance: Float, periodMs: Long) {
        switchChance = chance
        switchPeriodMs = periodMs
    }

    fun setContext(value: LandscapeContext) {
        context = value
    }

    fun start() {
        val context = checkNotNull(context) { "room has no context" }
        // The delay is in hours. For example, a period of 1_800_000 ms gives a delay from 0 up to
        // just under 0.5 hour. With no period, or a failed chance roll, the delay is 0.
        switchDelay = if (switchPeriodMs > 0 && Random.nextFloat() < switchChance) Random.nextLong(switchPeriodMs) / HOUR_MS else 0f
        context.onChange.add(contextListener)
        update()
    }

    fun dispose() {
        context?.onChange?.remove(contextListener)
    }

    private fun update() {
        // floorMod keeps the time in one day even when it is negative, and dividing by HOUR_MS
        // gives a fractional hour such as 19.5.
        val hour = Math.floorMod(checkNotNull(context).dayModel().localTime(), 24 * HOUR_MS.toLong()) / HOUR_MS
        val on = (lightOnHour + switchDelay) % 24f
        // With allNight the end is DAWN, 6, whatever lightOffHour says.
        val off = ((if (allNight) DAWN else lightOffHour) + switchDelay) % 24f
        // When on is later than off, the lit span crosses midnight. For example, on 18 and off 6
        // is lit when the hour is 18 or more, or below 6.
        val lit = if (on <= off) hour >= on && hour < off else hour >= on || hour < off
        // No event is sent when the state is unchanged, so context changes within the same span
        // stay silent.
        if (lit == isLit) return
        isLit = lit
        onChange.dispatch(this)
    }

    private companion object {
        const val HOUR_MS = 3_600_000f
        const val DAWN = 6f
    }
}
