package yo.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.main.MainFragment
import platform.Platform

/** The app's start: it shows the MainFragment, and hands it new intents and back presses. */
class MainActivity : AppCompatActivity() {
    /** Shown over the lock screen; never here. */
    val isOnLockScreen = false

    val mainFragment get() = supportFragmentManager.findFragmentById(android.R.id.content) as MainFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Platform.getInstance().context = applicationContext
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, MainFragment()).commit()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mainFragment?.winOrNull?.onNewIntent(intent)
        mainFragment?.handleIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val win = mainFragment?.winOrNull
        if (win == null || !win.isReady) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
            return
        }
        win.handleBack { handled ->
            @Suppress("DEPRECATION")
            if (!handled) super.onBackPressed()
        }
    }
}
