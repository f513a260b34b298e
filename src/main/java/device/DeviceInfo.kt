/*
 * Classifies the device from the system-wide resource configuration, which is read again on each
 * call.
 */
package device

import android.content.res.Configuration
import android.content.res.Resources

/** The kind of device, read from the system configuration. */
object DeviceInfo {
    private val configuration: Configuration
        get() = Resources.getSystem().configuration

    /**
     * Masks uiMode to its type bits, so the night-mode bits do not matter.
     */
    fun isTv() = configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION

    /** Not a TV, and under 600 dp on its shortest side. */
    fun isAndroidPhone() = !isTv() && configuration.smallestScreenWidthDp < 600

    /**
     * Example: a 720 dp tablet is not a phone, and a TV never is.
     */
    fun isPhone() = isAndroidPhone()
}
