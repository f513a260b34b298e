package i18n

/** The app's texts in the user's language. */
object LocalizedStrings {
    fun get(text: String) = Translator.translate(text)

    fun localize(text: String) = get(text)

    /** The text with {0}, {1}, ... replaced by the args. */
    fun format(text: String, vararg args: Any?): String {
        var s = get(text)
        args.forEachIndexed { i, arg -> s = s.replace("{$i}", arg.toString()) }
        return s
    }
}
