/*
 * Lists held bitmap names in insertion order; dump joins them one per line.
 */
package bitmap

/** The bitmaps the app holds, by name. */
object BitmapManager {
    val items = ArrayList<String>()

    fun hasItems() = items.isNotEmpty()

    fun dump() = items.joinToString("\n")
}
