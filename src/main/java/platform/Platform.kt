package platform

import rs.lib.mp.ThreadController

/** The platform the app runs on: its main thread. */
class Platform {
    fun getThreadController(): ThreadController = Clock.mainThread()

    companion object {
        private val instance = Platform()

        fun getInstance() = instance
    }
}
