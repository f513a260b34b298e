/*
 * Hosts MainFragment in its main container and sends intents and back presses through it.
 * onNewIntent passes the intent to the window first and then to the fragment. Back goes to the
 * organizer, then to the window, and only then to the default behaviour.
 */
package yo.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.main.MainFragment
import platform.Platform
import yo.app.R

/**
 * The app's start: it shows the MainFragment above the station weather, and hands it new intents and
 * back presses.
 */
class MainActivity : AppCompatActivity() {
    /** Shown over the lock screen; never here. */
    val isOnLockScreen = false

    /**
     * The fragment is looked up on every read, so it is null before one is attached.
     */
    val mainFragment get() = supportFragmentManager.findFragmentById(R.id.main_container) as MainFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The platform gets the context before the layout and the fragment are created.
        Platform.getInstance().context = applicationContext
        setContentView(R.layout.activity_main)
        // After a recreation the fragment manager restores the existing fragment, so adding it
        // again would put a second MainFragment in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.main_container, MainFragment()).commit()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A fragment that is missing, or one with no window yet, skips the call.
        mainFragment?.winOrNull?.onNewIntent(intent)
        mainFragment?.handleIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While the organizer is open, back goes to it first: it removes its categories list, or
        // closes the organizer and goes on.
        if (mainFragment?.organizerController?.onBackPressed() == true) return
        val win = mainFragment?.winOrNull
        // While there is no window or it is not ready, back keeps its default behaviour.
        if (win == null || !win.isReady) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
            return
        }
        // The default back behaviour runs only when the window reports that it did not handle the
        // press.
        win.handleBack { handled ->
            @Suppress("DEPRECATION")
            if (!handled) super.onBackPressed()
        }
    }
}
