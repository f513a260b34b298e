/*
 * Keeps each landscape action's isAvailable flag in step with the current season id and culture.
 * init records the season time, id and culture, subscribes to context changes and runs a first
 * pass; dispose removes that subscription. A context change that touches the season (or
 * everything) triggers a recompute only when the season id or culture differs from the stored
 * pair. Each recompute walks every action of every category, starts it as enabled, lets the first
 * matching rule disable it, then invalidates the landscape UI.
 */
package app.scenario

import landscapecontext.Culture
import landscapecontext.LandscapeContextDelta
import rs.core.event.DeltaEvent
import rs.core.event.Event
import seasons.SeasonState
import settings.SettingsHolder
import yo.lib.mp.model.landscape.LandscapeActions

/**
 * Marks landscape actions as available or not, depending on the current season and culture.
 */
class SeasonActionAvailability(private val landscape: LandscapeHost) {
    /**
     * Set by init, so reading it or handling a change before init throws for an uninitialized
     * lateinit.
     */
    lateinit var currentSeasonId: String
    lateinit var currentCulture: Culture
    /**
     * The season time of the last recompute, read by the santa and moroz range check.
     */
    private var savedTime = 0L

    /**
     * Ids enabled only when the season id is exactly winter.
     */
    private val winterActionIds = arrayOf(
        "sled",
        "figure_skate",
        "pair_figure_skate",
        "ski",
        "snowman",
        "snowball",
        "snow_angels",
        "dog_under_snow",
        "cat_under_snow",
        "cow_figure_skate",
        "pig_ski",
        "sled_ride",
    )

    /**
     * Ids disabled only when the season id is winter; any other season leaves them enabled.
     */
    private val summerActionIds = arrayOf(
        "sunbathe",
        "grandpa_swim",
        "grandma_swim",
        "duck",
        "spade",
        "mushroom",
        "butterfly",
        "firefly",
        "bug",
        "dragonfly",
        "stork",
    )

    val actions: LandscapeActions
        get() = this.landscape.requireInfo().manifest.requireActions

    val season: SeasonState
        get() = this.landscape.context.model.seasonState

    fun dispose() {
        this.landscape.context.onChange.remove(::onContextChange)
    }

    private fun onContextChange(e: Event?) {
        // Assumes every event is a DeltaEvent carrying a LandscapeContextDelta; anything else
        // fails the cast and throws.
        val delta = (e as DeltaEvent).delta as LandscapeContextDelta
        if (delta.all || delta.season) {
            val id = season.seasonId()
            val culture = this.landscape.context.culture()
            // A change of season time alone does not refresh savedTime, so the range check keeps
            // the time of the last id or culture change.
            if (id != this.currentSeasonId || culture != this.currentCulture) {
                this.savedTime = season.time()
                this.currentSeasonId = id
                this.currentCulture = culture
                this.updateActionAvailability()
            }
        }
    }

    private fun updateActionAvailability() {
        val actions = this.actions
        // Evaluated once per pass, since the same time applies to every action.
        val inRange = SettingsHolder.instance.isInRange(this.savedTime)
        for (category in actions.categories) {
            for (action in category.actions) {
                // Ids matched by no rule below stay enabled.
                var enable = true
                if (action.id in this.winterActionIds && this.currentSeasonId != "winter") {
                    enable = false
                } else if (action.id in this.summerActionIds && this.currentSeasonId == "winter") {
                    enable = false
                } else if (action.id == "scythe" && this.currentSeasonId != "summer" &&
                    this.currentSeasonId != "autumn"
                ) {
                    enable = false
                } else if (action.id == "baba_yaga" &&
                    this.currentCulture != Culture.russian()
                ) {
                    enable = false
                } else if (action.id == "witch" &&
                    this.currentCulture == Culture.russian()
                ) {
                    enable = false
                } else if (action.id == "gorynych" &&
                    this.currentCulture != Culture.russian()
                ) {
                    enable = false
                } else if (action.id == "dragon" &&
                    this.currentCulture == Culture.russian()
                ) {
                    enable = false
                } else if (action.id == "moroz" &&
                    this.currentCulture != Culture.russian()
                ) {
                    enable = false
                } else if (action.id == "moroz" || action.id == "santa") {
                    // Enabled in winter without further checks; for example, in autumn both are
                    // disabled.
                    if (this.currentSeasonId != "winter" && this.currentSeasonId != "naked") {
                        enable = false
                    } else if (this.currentSeasonId == "naked" && !inRange) {
                        enable = false
                    }
                }
                action.isAvailable = enable
            }
        }
        // Redraws the UI once after all flags are set rather than per action.
        this.landscape.ui.invalidate()
    }

    fun init() {
        this.savedTime = this.season.time()
        this.currentSeasonId = this.season.seasonId()
        this.currentCulture = this.landscape.context.culture()
        // Subscribes before the first pass; the pass itself runs with the values just stored.
        this.landscape.context.onChange.add(::onContextChange)
        this.updateActionAvailability()
    }
}
