package safelog

import logcat.LogcatLogger

/** Passes messages on to [logger]. */
class SafeLogger(private val logger: LogcatLogger)
