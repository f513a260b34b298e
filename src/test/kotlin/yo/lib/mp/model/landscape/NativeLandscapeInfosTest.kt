/*
 * Checks that NativeLandscapeInfos.load registers the built-in landscape infos in
 * LandscapeInfoCollection, with their manifests, trial settings and action lists. load runs once,
 * in @BeforeClass, so all tests share the global collection it fills. NAMES pairs each expected id
 * with its manifest name and drives the first two tests.
 */
package yo.lib.mp.model.landscape

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test

class NativeLandscapeInfosTest {
    companion object {
        private val NAMES = mapOf(
            "com.yowindow.village" to "Classic", "com.yowindow.town" to "Town", "com.yowindow.village2" to "Village",
            "com.yowindow.americana" to "Americana", "com.yowindow.station" to "Station", "com.yowindow.valley" to "Valley",
            "com.yowindow.seaside" to "Seaside", "com.yowindow.airport" to "Airport", "com.yowindow.oriental" to "Pagoda",
            "com.yowindow.ocean" to "Ocean", "com.yowindow.sky" to "Sky",
        )

        @BeforeClass
        @JvmStatic
        fun load() = NativeLandscapeInfos.load()
    }

    /**
     * Fails with the id as its message, so a landscape that was not registered shows which one is
     * missing.
     */
    private fun info(id: String) = checkNotNull(LandscapeInfoCollection.getOrNull(id)) { id }

    @Test
    fun loadRegistersEveryDescriptionWithItsManifest() {
        for ((id, name) in NAMES) {
            assertEquals(name, info(id).manifest.name)
            assertEquals("plugin", info(id).manifest.type)
        }
        assertNull(LandscapeInfoCollection.getOrNull("com.yowindow.unknown"))
    }

    @Test
    fun onlyStationAndOceanHaveSevenTrialDaysWithoutRewardedTrial() {
        for (id in NAMES.keys) {
            val trial = id == "com.yowindow.station" || id == "com.yowindow.ocean"
            // Only the station and ocean ids must have 7 trial days and no rewarded trial; every
            // other id has 0 days and a rewarded trial.
            assertEquals(id, if (trial) 7 else 0, info(id).trialDaysCounter)
            assertEquals(id, !trial, info(id).rewardedTrial)
        }
    }

    @Test
    fun villageActionsAreReadInOrder() {
        val actions = info("com.yowindow.village2").manifest.requireActions
        assertEquals("grandpa", actions.defaultCategoryId)
        assertEquals(listOf("grandpa", "grandma", "dog", "cat", "animal", "main", "test"), actions.categories.map { it.id })
        val dog = actions.categories[2].actions
        assertEquals(listOf("dog", "dog_under_snow", "kennel", "bone", "dog_play", "sugar", "sausage", "ufo_dog"), dog.map { it.id })
        assertEquals(true, dog.all { it.isAvailable })
        val grandpa = actions.categories[0].actions
        assertEquals(listOf("human_skin", "snow_angels", "sled_ride"), grandpa.take(3).map { it.id })
        // Only the first three grandpa actions are pinned by id; the rest are checked only by the
        // count, 35.
        assertEquals(35, grandpa.size)
        // A landscape without actions gives null here, not an empty list.
        assertNull(info("com.yowindow.ocean").manifest.actions)
    }
}
