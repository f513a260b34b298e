/*
 * Checks the landscape organizer's round trip through MainFragment: opening it from the window or
 * the organizer controller, and delivering the pick to the caller's callback only once the app is
 * ready. It also covers loading the picked landscape and turning rendering back on, the categories
 * screen reached by "More", back navigation, repeated opens and restoring after the activity is
 * recreated. Results are collected in a list so the order and number of callbacks can be asserted.
 * tearDown returns home to village because the landscape manager outlives each test.
 */
package app.main

import analytics.Analytics
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import categories.CategoriesFragment
import categorymodel.CategoriesViewModel
import java.time.Instant
import landscape.actions.ActionButtonsPanel
import nativeland.VillageLandscape
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import organizer.LandscapeCategoryItem
import organizer.LandscapeOrganizerViewModel
import rs.lib.mp.pixi.Container
import time.Clock
import yo.activity.MainActivity
import yo.app.R
import yo.host.ui.landscape.LandscapeOrganizerFragment
import yo.lib.mp.model.LocationManager
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.ui.LandscapeOrganizerResult

@RunWith(RobolectricTestRunner::class)
class LandscapeOrganizerControllerTest {
    private val results = ArrayList<LandscapeOrganizerResult>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startApp(): MainFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return checkNotNull(activity.mainFragment)
    }

    /**
     * Null while no organizer fragment is in the container, e.g. after a modified landscape
     * removed it.
     */
    private fun organizer(fragment: MainFragment) =
        fragment.childFragmentManager.findFragmentById(R.id.landscape_organizer_container) as LandscapeOrganizerFragment?

    private fun model(organizer: LandscapeOrganizerFragment) =
        ViewModelProvider(organizer).get(LandscapeOrganizerViewModel::class.java)

    private fun categories(organizer: LandscapeOrganizerFragment) =
        organizer.childFragmentManager.findFragmentById(R.id.landscape_categories_fragment) as CategoriesFragment?

    private fun click(view: View, text: String) {
        // Takes the first child whose text equals the given text exactly. Every child is cast to
        // TextView, so a non-text row throws, and an absent text throws NoSuchElementException.
        val group = view as ViewGroup
        val row = (0 until group.childCount).map { group.getChildAt(it) }.first { (it as TextView).text == text }
        row.performClick()
    }

    private fun list(organizer: LandscapeOrganizerFragment): View = organizer.requireView().findViewById<View>(R.id.landscape_list)!!

    /**
     * Opening arguments naming the landscape the organizer should show as selected.
     */
    private fun extras(landscapeId: String) = Bundle().apply { putString("selectedLandscapeId", landscapeId) }

    private fun openFromWindow(): Pair<MainFragment, LandscapeOrganizerFragment> {
        val fragment = startApp()
        fragment.win.openOrganizer { results.add(it) }
        // The organizer is added by a fragment transaction that runs on the main looper, so it
        // exists only after idling.
        idle()
        return fragment to checkNotNull(organizer(fragment))
    }

    @After
    fun tearDown() {
        // The selection is shared by all tests through YoModel, so it goes back to village.
        YoModel.landscapeManager.selectLandscape(LocationManager.HOME_ID, VillageLandscape.ID)
        Clock.fixedTimeMs = null
    }

    @Test
    fun aPickedVillageHasItsSeasonBeforeItsFirstFrame() {
        // A fixed time makes the season known, so the expected village actions do not depend on
        // when the test runs.
        Clock.fixedTimeMs = Instant.parse("2024-12-15T12:00:00Z").toEpochMilli()
        val (fragment, organizer) = openFromWindow()
        // With the stage paused no frame runs, so the actions must already be right after the
        // selection itself.
        fragment.win.getGlView().stage.setPaused(true) // no frame runs
        model(organizer).select(VillageLandscape.ID)
        idle()
        // The first child of the actions panel holds the panels; the second of those lists the
        // action buttons.
        val panels = (fragment.win.getGlView().controller.screen.landscapeActionsPanel.children[0] as Container).children
        val names = (panels[1] as ActionButtonsPanel).buttons.map { it.name }
        assertTrue("sled" in names && "sunbathe" !in names)
    }

    @Test
    fun opensWithHomeLandscapeSelectedAndReturnsThePick() {
        val (fragment, organizer) = openFromWindow()
        assertTrue(organizer.isVisible)
        assertEquals("open_landscape_organizer", Analytics.events.last().first)
        // Home's landscape is preselected, and the GL view stops rendering while the organizer
        // covers it.
        assertEquals("com.yowindow.village2", model(organizer).params?.selectedLandscapeId)
        assertFalse(fragment.win.getGlView().isRenderingEnabled())
        // The third list row shows its landscape with a leading bullet.
        assertEquals("• Village", ((list(organizer) as ViewGroup).getChildAt(2) as TextView).text)
        // The click delivers the result at once and hides the organizer rather than removing it;
        // the landscape loads, and rendering resumes, on the next idle.
        click(list(organizer), "Town")
        assertEquals(listOf("com.yowindow.town"), results.map { it.selectedLandscapeId })
        assertTrue(organizer.isHidden)
        idle()
        assertEquals("com.yowindow.town", fragment.win.getGlView().landscape.info?.id)
        assertTrue(fragment.win.getGlView().isRenderingEnabled())
    }

    @Test
    fun resultBeforeAppIsReadyWaits() {
        // Created and started but not resumed, so the app is not yet ready.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        val fragment = checkNotNull(controller.get().mainFragment)
        assertFalse(fragment.isAppReady())
        fragment.organizerController.openLandscapeOrganizer(null) { results.add(it) }
        // Runs the add transaction now, so the organizer exists without idling the looper.
        fragment.childFragmentManager.executePendingTransactions()
        val organizer = checkNotNull(organizer(fragment))
        click(list(organizer), "Town")
        // The pick is held as pendingResult until the app is ready.
        assertTrue(results.isEmpty())
        assertEquals("com.yowindow.town", fragment.organizerController.pendingResult?.selectedLandscapeId)
        // Resuming makes the app ready; the held result is then delivered once and cleared.
        controller.resume()
        idle()
        assertEquals(listOf("com.yowindow.town"), results.map { it.selectedLandscapeId })
        assertNull(fragment.organizerController.pendingResult)
    }

    @Test
    fun moreOpensCategoriesBoundToTheOrganizer() {
        val (fragment, organizer) = openFromWindow()
        // "More" opens the categories fragment inside the organizer.
        click(list(organizer), "More")
        // A pick hides the organizer with its categories; opened again, they are bound anew, once.
        click(list(organizer), "Classic")
        fragment.win.openOrganizer { results.add(it) }
        idle()
        val categories = checkNotNull(categories(organizer))
        assertEquals("native", categories.requireArguments().getString("categoryId"))
        val categoriesVm = ViewModelProvider(categories).get(CategoriesViewModel::class.java)
        // An item update from the categories view model adds the Ocean row that is clicked next.
        categoriesVm.onItemUpdate.dispatch(LandscapeCategoryItem("native", "com.yowindow.ocean", "Ocean"))
        click(categories.requireView(), "Ocean")
        // The first result is the earlier "Classic" pick, which is the village landscape.
        assertEquals(listOf("com.yowindow.village", "com.yowindow.ocean"), results.map { it.selectedLandscapeId })
        assertTrue(results.last().isLandscapeModified)
        // A modified landscape removes the organizer.
        assertNull(organizer(fragment))
    }

    @Test
    fun backRemovesCategoriesThenClosesTheOrganizerThenGoesToTheWindow() {
        val (fragment, organizer) = openFromWindow()
        click(list(organizer), "More")
        val activity = fragment.requireActivity()
        val panel = fragment.getMainController().landscapeController.panel
        // The first back only removes the categories; the organizer and the landscape panel stay
        // open.
        activity.onBackPressed()
        assertNull(categories(organizer))
        assertTrue(organizer.isVisible && panel.isOpen())
        // The second back hides the organizer and closes the panel without finishing the activity
        // or producing a result.
        activity.onBackPressed()
        idle()
        assertTrue(organizer.isHidden)
        assertFalse(panel.isOpen() || activity.isFinishing)
        assertTrue(fragment.win.getGlView().isRenderingEnabled())
        assertTrue(results.isEmpty())
    }

    @Test
    fun secondOpenWhileShowingReopensWithNewParamsAndFirstCallback() {
        val fragment = startApp()
        val controller = fragment.organizerController
        val second = ArrayList<LandscapeOrganizerResult>()
        // Two opens before the first transaction ran still give one organizer.
        controller.openLandscapeOrganizer(extras("com.yowindow.town")) { results.add(it) }
        controller.openLandscapeOrganizer(extras("com.yowindow.town")) { results.add(it) }
        idle()
        assertEquals(1, fragment.childFragmentManager.fragments.count { it is LandscapeOrganizerFragment })
        val organizer = checkNotNull(organizer(fragment))
        assertEquals("com.yowindow.town", model(organizer).params?.selectedLandscapeId)
        // A third open while the organizer shows reuses the same fragment with the new params but
        // keeps the first callback.
        controller.openLandscapeOrganizer(extras("com.yowindow.ocean")) { second.add(it) }
        idle()
        assertEquals(organizer, organizer(fragment))
        assertEquals("com.yowindow.ocean", model(organizer).params?.selectedLandscapeId)
        // The pick goes only to the first callback.
        click(list(organizer), "Classic")
        assertEquals(listOf("com.yowindow.village"), results.map { it.selectedLandscapeId })
        assertTrue(second.isEmpty())
    }

    @Test
    fun restoredOrganizerIsShownAgainOnceReadyAndRebound() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        checkNotNull(activity.get().mainFragment).win.openOrganizer { results.add(it) }
        idle()
        // Recreating restores the organizer fragment from saved state before the app is ready.
        activity.recreate()
        val fragment = checkNotNull(activity.get().mainFragment)
        val organizer = checkNotNull(organizer(fragment))
        idle()
        assertTrue(fragment.isAppReady() && !organizer.isHidden)
        // Once ready, the controller has shown the organizer, so no open is left pending.
        assertFalse(fragment.organizerController.pendingOpen)
        // "More" still opening categories shows the restored organizer is bound to the new
        // controller.
        click(list(organizer), "More")
        assertTrue(categories(organizer) != null)
    }
}
