/*
 * Module-internal wrapper that only exposes a navigator reference, with no behavior.
 */
package app.pay.container

internal class NavigatorWrapper(
    val navigator: Navigator,
)
