package time

object TimeUtil {
    /** A time that was never set. */
    const val UNDEFINED = -1L

    fun isUndefined(time: Long) = time == UNDEFINED
}
