/*
 * isLogEnabled is read again from the logger on every access.
 */
package config

import rs.core.MpLogger

/** Build flags: logging follows the debug logger; debug checks are off in this build. */
object AppFlags {
    val isLogEnabled get() = MpLogger.rd
    var isDebug = false
}
