package logcat

import android.content.Context

/** Logs to logcat under [tag]. */
class LogcatLogger(private val context: Context, private val tag: String)
