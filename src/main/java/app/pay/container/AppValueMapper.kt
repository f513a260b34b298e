package app.pay.container

/** Maps a domain [App] to its package name string. */
internal object AppValueMapper : Function1<App, String> {
    /**
     * Returns only the package name; the app's name, URL and type are dropped.
     */
    override fun invoke(app: App): String = app.packageName.value
}
