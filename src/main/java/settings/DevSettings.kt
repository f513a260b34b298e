/*
 * One process-wide switch for the bitmap check, off until set.
 */
package settings

/** Developer settings. */
object DevSettings {
    var bitmapCheckDisabled = false

    fun isBitmapCheckDisabled() = bitmapCheckDisabled
}
