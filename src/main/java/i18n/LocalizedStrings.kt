/*
 * Sends every text lookup through Translator and supplies fixed system drawables for the lock
 * icons.
 */
package i18n

/** The app's texts in the user's language, and the icons shown with them. */
object LocalizedStrings {
    val icons = Icons

    fun get(text: String) = Translator.translate(text)

    fun localize(text: String) = get(text)

    /** Localizes pattern and puts args in place of {0}, {1}, ... */
    fun format(pattern: String, vararg args: Any?): String {
        var s = get(pattern)
        // Placeholders are replaced in order, so format("{0} of {1}", 3, 5) gives "3 of 5", and a
        // null arg becomes "null".
        args.forEachIndexed { i, arg -> s = s.replace("{$i}", arg.toString()) }
        return s
    }

    /** Drawable ids of the icons; size is the icon's size class (one size here). */
    object Icons {
        /**
         * The size argument does not change the result; both icon getters always return the same
         * drawable.
         */
        fun getIcon(size: Int) = android.R.drawable.ic_lock_lock

        fun getUnlockIcon(size: Int) = android.R.drawable.ic_lock_idle_lock
    }
}
