/*
 * A single shared holder for the app context, which must be set before use, and for the
 * main-thread controller taken from Clock.
 */
package platform

import android.content.Context
import rs.lib.mp.ThreadController

/** The platform the app runs on: its application context, set at the app's start, and its main thread. */
class Platform {
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    fun getThreadController(): ThreadController = Clock.mainThread()

    companion object {
        private val instance = Platform()

        fun getInstance() = instance
    }
}
