/*
 * Makes log.Logger reachable from the logging package under the same name.
 */
package logging

typealias Logger = log.Logger
