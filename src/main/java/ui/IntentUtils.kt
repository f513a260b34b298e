/*
 * Names the weather-update intent action and checks incoming intents against it.
 */
package ui

import android.content.Intent

object IntentUtils {
    /** The action of an intent that asks for fresh weather, e.g. from a widget. */
    const val ACTION_WEATHER_UPDATE = "yo.app.action.WEATHER_UPDATE"

    /**
     * An intent with a null action is never equal to the constant, so it gives false.
     */
    fun isWeatherUpdateIntent(intent: Intent) = intent.action == ACTION_WEATHER_UPDATE
}
