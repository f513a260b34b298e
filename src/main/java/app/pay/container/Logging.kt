/*
 * SdkLogger wraps a SafeLogger, and CrashReporter writes through SdkLogger.
 */
package app.pay.container

import safelog.SafeLogger

// The SDK's logger and what reports through it.

class CrashReporter(private val sdkLogger: SdkLogger)
class SdkLogger(private val safeLogger: SafeLogger)
