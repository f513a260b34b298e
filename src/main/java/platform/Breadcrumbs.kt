/*
 * Each call overwrites the single breadcrumb value, so only the latest one remains.
 */
package platform

import crash.CrashReporter

/** The app's last step, which a crash report carries. */
object Breadcrumbs {
    fun add(tag: String, message: String) = CrashReporter.setParam("breadcrumb", "$tag: $message")
}
