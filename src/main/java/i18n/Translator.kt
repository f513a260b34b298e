/*
 * Returns each text exactly as it was passed in.
 */
package i18n

/** Translates the app's English texts; English is the only language here. */
object Translator {
    fun translate(text: String) = text
}
