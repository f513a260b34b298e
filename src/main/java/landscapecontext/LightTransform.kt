/*
 * Tints a colour transform for a named light, fading the tint toward grey with distance.
 */
package landscapecontext

import colors.ColorTransform

/** The tints of the lights, by name: a lamp's warm light, daylight for any other name. */
private val lights = mapOf("light" to floatArrayOf(1f, 0.9f, 0.6f))

/**
 * Sets [transform] to the tint of the light [lightName] at [distanceRatio] (distance over the
 * camera's focal length): the farther, the more it fades toward grey.
 */
fun updateLightTransform(context: LandscapeContext, transform: ColorTransform, distanceRatio: Float, lightName: String) {
    val tint = lights[lightName] ?: floatArrayOf(1f, 1f, 1f)
    // For example, a distanceRatio of 2 gives a fade of 0.2, so a red of 1 becomes 0.9. From a
    // ratio of 5 upward the fade stays at 0.5, halfway to grey.
    val fade = (distanceRatio * 0.1f).coerceIn(0f, 0.5f)
    transform.setMultipliers(tint[0] - fade * (tint[0] - 0.5f), tint[1] - fade * (tint[1] - 0.5f), tint[2] - fade * (tint[2] - 0.5f))
}
