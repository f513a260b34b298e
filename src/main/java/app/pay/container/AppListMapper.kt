/*
 * Turns app DTOs into domain App values, wrapping each raw field in a value type.
 */
package app.pay.container

import ru.rustore.sdk.pay.model.PackageName
import ru.rustore.sdk.pay.model.Url

/** Maps a list of app DTOs to domain `List<App>`. */
internal class AppListMapper(
    private val source: AppListSource,
) : Function1<List<AppDto>, List<App>> {
    /**
     * Keeps input order and size, so empty input gives an empty list.
     */
    override fun invoke(list: List<AppDto>): List<App> = list.map { dto ->
        App(
            AppName(dto.name),
            Url(dto.url),
            PackageName(dto.packageName),
            AppType(dto.type),
        )
    }
}
