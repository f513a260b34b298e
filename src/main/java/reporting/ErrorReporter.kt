/*
 * Gives reporting code the name ErrorReporter for crash.CrashReporter, the same type.
 */
package reporting

typealias ErrorReporter = crash.CrashReporter
