/*
 * Makes component.AppComponent reachable from the host package under the same name.
 */
package host

typealias AppComponent = component.AppComponent
