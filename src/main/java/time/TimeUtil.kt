/*
 * Helpers over epoch milliseconds in which -1 marks an unset time, which isUndefined, isNaN and
 * format all test for. The calendar getters read each instant at the UTC offset through utc.
 */
package time

object TimeUtil {
    /** A time that was never set. */
    const val UNDEFINED = -1L

    fun isUndefined(time: Long) = time == UNDEFINED

    /** A time that was never set; the same as [isUndefined]. */
    fun isNaN(time: Long) = isUndefined(time)

    /** Milliseconds of the wall clock. */
    fun now(): Long = System.currentTimeMillis()

    /**
     * DayOfWeek counts from 1 for Monday to 7 for Sunday, so getWeekday's % 7 turns Sunday into 0
     * and leaves Monday to Saturday as 1 to 6.
     */
    private fun utc(time: Long) = java.time.Instant.ofEpochMilli(time).atOffset(java.time.ZoneOffset.UTC)

    /** Of a (local) time: the weekday, 0 for Sunday; the day of month; the month, 1 for January. */
    fun getWeekday(time: Long) = utc(time).dayOfWeek.value % 7
    fun getDayOfMonth(time: Long) = utc(time).dayOfMonth
    fun getMonth(time: Long) = utc(time).monthValue

    /** The time as ISO-8601 in UTC, or "NaN" for an undefined one. */
    fun format(time: Long): String = if (isNaN(time)) "NaN" else java.time.Instant.ofEpochMilli(time).toString()
}
