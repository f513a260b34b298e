/*
 * Drives MainFragment in a live activity to check landscape import and the photo picker, the
 * cancelling of an older landscape load by a newer one, location search and the location
 * permission flow. Each test gets a fresh activity, built and resumed when the test instance is
 * created. tearDown puts home's landscape back to village and the selected location back to home,
 * since both live in YoModel.
 */
package app.main

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import base.PhotoImport
import java.io.File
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import ui.LocationPermissionCallback
import yo.activity.MainActivity
import yo.lib.mp.model.LocationManager
import yo.lib.mp.model.YoModel

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity get() = controller.get()
    private val fragment get() = checkNotNull(activity.mainFragment)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The landscape chosen for home; an imported landscape's id is its file url.
     */
    private fun selected() = YoModel.landscapeManager.findLandscapeIdForLocationId(LocationManager.HOME_ID)

    /** Writes a shared landscape file with the manifest text; its VIEW intent. */
    private fun viewIntent(text: String): Intent {
        // The file's uri becomes the imported landscape's id.
        val file = File.createTempFile("landscape", ".json").apply { writeText(text) }
        return Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
    }

    /** Imports a landscape file with the manifest text; its url. */
    private fun import(text: String) = viewIntent(text).also { fragment.handleIntent(it) }.data.toString()

    @After
    fun tearDown() {
        YoModel.landscapeManager.selectLandscape(LocationManager.HOME_ID, VillageLandscape.ID)
        YoModel.locationManager.selectedId = LocationManager.HOME_ID
    }

    @Test
    fun pickedLandscapeIsLoadedIntoTheWindowAndSelected() {
        idle()
        val village = fragment.win.getGlView().landscape
        // Picking a shared landscape starts the system document picker for a result.
        fragment.win.pickImage(PhotoImport.ImageSource.SharedLandscape)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val file = viewIntent("{id: \"test.meadow\", name: \"Meadow\", type: \"picture\",}")
        // Answering the picker with the file's intent imports the landscape and selects it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, file)
        idle()
        assertEquals(file.data.toString(), selected())
        val landscape = fragment.win.getGlView().landscape
        assertEquals(selected(), landscape.info?.id)
        // The old village is disposed and detached, while the new landscape is attached.
        assertTrue(village.isDisposed && village.parent == null && landscape.parent != null)
        // The actions panel followed the switch: the meadow has no actions.
        assertFalse(fragment.getMainController().landscapeController.panel.isOpen())
        assertTrue(fragment.landscapeLoadTask!!.isSuccess)
        assertFalse(fragment.landscapeLoadTask!!.showProgress)
    }

    @Test
    fun pickedPhotoIsShownAndSaveKeepsItsFileInDocuments() {
        idle()
        fragment.win.pickImage(PhotoImport.ImageSource.Photo)
        val photo = Uri.parse("content://media/external/images/media/7")
        // The picked photo's content: three bytes served by the content resolver.
        shadowOf(activity.applicationContext.contentResolver).registerInputStream(photo, byteArrayOf(1, 2, 3).inputStream())
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        idle()
        assertEquals(listOf(photo.toString(), "picture"), listOf(selected(), fragment.win.getGlView().landscape.requireInfo().manifest.type))
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Landscapes")
        folder.parentFile!!.mkdirs()
        // A plain file takes the folder's name, so the first save cannot create the Landscapes
        // folder.
        folder.writeText("")
        fun save() {
            fragment.win.showSaveLandscapeDialog()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
        }
        save()
        // It is still a plain file after that save; deleting it lets the second save create the
        // folder.
        assertTrue(folder.isFile && folder.delete())
        save()
        // The photo is saved under its uri's last segment "7" with its bytes unchanged.
        assertEquals(listOf<Byte>(1, 2, 3), File(folder, "7").readBytes().toList())
    }

    @Test
    fun secondImportCancelsFirstLoad() {
        idle()
        import("{id: \"test.first\", name: \"First\"}")
        // The second import starts before the first load task exists.
        val second = import("{id: \"test.second\", name: \"Second\"}")
        // The first import finishes on the main thread's next turn; a surface frame may come before it.
        repeat(100) { if (fragment.landscapeLoadTask == null) shadowOf(Looper.getMainLooper()).runOneTask() }
        val first = fragment.landscapeLoadTask!!
        assertTrue(first.isRunning)
        idle()
        // Idling lets the second load run; it cancels the first and succeeds.
        assertTrue(first.isCancelled)
        assertTrue(fragment.landscapeLoadTask!!.isSuccess)
        assertEquals(second, selected())
    }

    @Test
    fun importWithoutIdOrCancelledSelectsNothing() {
        idle()
        // Kept in a local so the same fragment is checked after the activity is destroyed.
        val fragment = fragment
        import("{name: \"No id\"}")
        idle()
        // A manifest without an id starts no load task.
        assertNull(fragment.landscapeLoadTask)
        import("{id: \"test.cancelled\", name: \"Cancelled\"}")
        // Destroying the activity ends the pending load, so nothing is selected and home stays on
        // village.
        controller.pause().stop().destroy()
        idle()
        assertNull(fragment.landscapeLoadTask)
        assertEquals(VillageLandscape.ID, selected())
    }

    @Test
    fun searchSelectsItsLocationAndOpensActivities() {
        idle()
        val search = fragment.startLocationSearch()
        // The search opens activities through the host activity.
        search.openActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")))
        assertEquals(Uri.parse("https://example.org/"), shadowOf(activity).nextStartedActivity.data)
        // Finishing with a location id selects that location.
        search.finish("2988507")
        assertEquals("2988507", YoModel.locationManager.selectedId)
    }

    /** Answers the last permission request as the system does: it ends the pending request first. */
    private fun answerPermissions(permissions: Array<String>, grantResults: IntArray) {
        val request = shadowOf(activity).lastRequestedPermission
        // Android's Activity answers a new permission request with empty arrays while this flag is
        // set, so it is cleared before the result is delivered.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        activity.onRequestPermissionsResult(request.requestCode, permissions, grantResults)
    }

    @Test
    fun permissionResultSetsGrantedBeforeOnResult() {
        idle()
        val seen = ArrayList<Boolean>()
        val callback = object : LocationPermissionCallback() {
            override fun onResult(grantResults: IntArray) {
                // Records isGranted as seen inside onResult, which shows it is set before the
                // call.
                seen.add(isGranted())
            }
        }
        val search = fragment.startLocationSearch()
        search.requestLocationPermission(callback)
        val permissions = shadowOf(activity).lastRequestedPermission.requestedPermissions
        // Two location permissions are asked for.
        assertEquals(2, permissions.size)
        // An interrupted request gives empty arrays.
        answerPermissions(arrayOf(), intArrayOf())
        search.requestLocationPermission(callback)
        // With both granted, isGranted is true on the second result, after false for the empty
        // one.
        answerPermissions(permissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        assertEquals(listOf(false, true), seen)
    }
}
