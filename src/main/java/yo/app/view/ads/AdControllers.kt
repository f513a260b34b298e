/*
 * These controllers only keep flags. start and dispose toggle isStarted and may be called again in
 * any order. setOnLockScreen only stores its value, which start does not consult. requestShow does
 * nothing. The Android banner and popup classes just keep their constructor arguments.
 */
package yo.app.view.ads

import android.content.Context
import android.view.View
import app.main.MainFragment
import app.window.AndroidWindow
import yo.lib.mp.model.ad.BannerController
import yo.lib.mp.model.ad.NativePopupAdController

// Ads are a plain stand-in service: these controllers keep their state, and no ad ever loads.

class AndroidBannerController(val adUnitId: String, val context: Context, val view: View) : BannerController()

class AndroidSimpleNativePopupAdController(val fragment: MainFragment) : NativePopupAdController()

/** The banner at the bottom of the main window; not on the lock screen. */
class MainWindowBannerController(val window: AndroidWindow) {
    private var onLockScreen = false
    var isStarted = false
        private set

    fun setOnLockScreen(value: Boolean) {
        onLockScreen = value
    }

    fun isOnLockScreen() = onLockScreen

    fun start() {
        isStarted = true
    }

    fun dispose() {
        isStarted = false
    }
}

/** Popup ads of the main window, and the app's own interstitial. */
class PopupAdController(val window: AndroidWindow) {
    var isStarted = false
        private set

    fun start() {
        isStarted = true
    }

    /** Shows a popup ad once one has loaded; none does. */
    fun requestShow() {
    }

    /** Shows the app's own interstitial; the callback runs once it is closed. */
    fun showYoInterstitial(callback: () -> Unit) {
        // The callback runs at once, before this method returns.
        callback()
    }

    fun dispose() {
        isStarted = false
    }
}
