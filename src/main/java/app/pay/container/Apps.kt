/*
 * Two shapes of an app entry: the wire DTO of plain strings, and the domain App, whose fields are
 * typed wrappers.
 */
package app.pay.container

import ru.rustore.sdk.pay.model.PackageName
import ru.rustore.sdk.pay.model.Url

/** Where the app list comes from; AppListMapper keeps nothing from it. */
internal class AppListSource

/** One app as the server sends it. */
internal data class AppDto(
    val name: String,
    val url: String,
    val packageName: String,
    val type: String,
)

/**
 * An inline class, so AppName usually costs no extra object yet cannot be mixed up with AppType or
 * a bare string.
 */
@JvmInline
internal value class AppName(val value: String)

@JvmInline
internal value class AppType(val value: String)

/** One app of the domain. */
internal data class App(
    val name: AppName,
    val url: Url,
    val packageName: PackageName,
    val type: AppType,
)
