/*
 * One shared instance decides by a time's UTC month whether it falls in holidayMonths, December
 * and January by default.
 */
package settings

import java.time.Instant
import java.time.ZoneOffset

class SettingsHolder {
    companion object {
        val instance = SettingsHolder()
    }

    /** Months (1-12) of the winter holidays. */
    var holidayMonths = setOf(12, 1)

    /** Whether [time] (ms, UTC) falls in the winter holidays. */
    fun isInRange(time: Long) = Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC).monthValue in holidayMonths
}
