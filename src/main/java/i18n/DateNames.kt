/*
 * Reads English date names from DateFormatSymbols and passes each one through the translator.
 */
package i18n

import java.text.DateFormatSymbols
import java.util.Locale

/** Names of weekdays (Sunday first, short) and months, localized. */
object DateNames {
    private val symbols = DateFormatSymbols(Locale.ENGLISH)

    /**
     * Index 0 of shortWeekdays is unused, so dropping it leaves Sunday to Saturday.
     */
    fun getWeekdayNames() = symbols.shortWeekdays.drop(1).map(LocalizedStrings::get)

    /**
     * months has a thirteenth entry, which take(12) removes.
     */
    fun getMonthNames() = symbols.months.take(12).map(LocalizedStrings::get)
}
