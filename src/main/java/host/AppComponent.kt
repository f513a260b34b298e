package host

import android.app.Activity
import yo.lib.mp.model.YoModel

/** The app's shared parts, reached from anywhere: the model and the screen tracker. */
class AppComponent {
    companion object {
        private val screenTracker = ScreenTracker()

        fun getModel() = YoModel

        fun getScreenTracker() = screenTracker
    }
}

/** Keeps the name of the screen the user sees over the main one; null when none. */
class ScreenTracker {
    var screen: String? = null
        private set

    fun setScreen(activity: Activity, name: String?) {
        screen = name
    }
}
