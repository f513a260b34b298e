/*
 * Single access point for app-wide services: the model object, a context assigned later, and one
 * preferences object and one screen tracker per process. Preferences reads and writes the selected
 * landscape through lambdas over the landscape manager's default id.
 */
package component

import android.app.Activity
import android.content.Context
import app.window.LandscapeIdEditor
import yo.lib.mp.model.YoModel

/**
 * The app's parts, reached from anywhere: its model, its preferences, the screen tracker, and the
 * application's context (set when the main fragment makes its view).
 */
object AppComponent {
    val model get() = YoModel
    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private val preferences = Preferences()
    private val screenTracker = ScreenTracker()

    fun preferences() = preferences

    fun getScreenTracker() = screenTracker
}

/** Keeps the name of the screen the user sees over the main one; null when none. */
class ScreenTracker {
    var screen: String? = null
        private set

    fun setScreen(activity: Activity, name: String?) {
        // The activity is not stored; only the name is kept, and null means no screen.
        screen = name
    }
}

/** The user's preferences; they live in the model, in memory. */
class Preferences {
    /** The landscape selected for the app: the one a location with no choice of its own shows. */
    private val selectedLandscape = LandscapeIdEditor(
        { YoModel.landscapeManager.defaultLandscapeId },
        { YoModel.landscapeManager.defaultLandscapeId = it })

    /**
     * Returns the same editor every time, so edits go straight to the landscape manager.
     */
    fun selectedLandscape() = selectedLandscape

    /** Nothing to write: the model is kept in memory. */
    fun save() {
    }
}
