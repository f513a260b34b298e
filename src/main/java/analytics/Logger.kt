/*
 * Re-exports log.Logger under the analytics package.
 */
package analytics

typealias Logger = log.Logger
