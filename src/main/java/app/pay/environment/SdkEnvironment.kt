/*
 * Reads the SDK type from private preferences on each getConfig call, and keeps one environment
 * per application context.
 */
package app.pay.environment

import android.content.Context

/**
 * The SDK's environment for one application. Its config is read from the app's preferences on
 * every call, so whoever embeds the SDK (a wrapper for another platform) can set its type.
 */
class SdkEnvironment private constructor(private val context: Context) {
    class Config(val sdkType: String)

    fun getConfig(): Config {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        /**
         * A missing key yields the default, so the type is never null.
         */
        return Config(preferences.getString(KEY_SDK_TYPE, null) ?: DEFAULT_SDK_TYPE)
    }

    companion object {
        const val PREFERENCES = "app.pay.environment"
        const val KEY_SDK_TYPE = "sdk_type"
        const val DEFAULT_SDK_TYPE = "native"

        @Volatile
        private var instance: SdkEnvironment? = null

        /** One environment per application context. */
        fun getInstance(context: Context): SdkEnvironment {
            // Normalises to the application context, so two activities of one app map to the same
            // instance.
            val app = context.applicationContext ?: context
            // Returns the cached instance only while its context is the very same object;
            // otherwise it creates a new one and caches it.
            return instance?.takeIf { it.context === app } ?: SdkEnvironment(app).also { instance = it }
        }
    }
}
