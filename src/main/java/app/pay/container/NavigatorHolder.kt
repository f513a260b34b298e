/*
 * Wraps a single navigator reference in a public class with no behavior.
 */
package app.pay.container

class NavigatorHolder(val navigator: Navigator) {
}
