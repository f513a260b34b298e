/*
 * Lets appcore code refer to component.AppComponent by a short name.
 */
package appcore

typealias AppComponent = component.AppComponent
