/*
 * Hands out a ThemeInfo through a single create() call, and Default fills it from
 * Resources.getSystem(), so it needs no app context.
 */
package highlight

import android.content.res.Resources
import theme.ThemeInfo

/** Builds the theme a ControlManager reads. */
fun interface ThemeFactory {
    fun create(): ThemeInfo

    /** The screen's density from the system's display metrics. */
    class Default : ThemeFactory {
        override fun create(): ThemeInfo = ThemeInfo(Resources.getSystem().displayMetrics.density)
    }
}
