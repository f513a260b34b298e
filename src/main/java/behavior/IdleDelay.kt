/*
 * Picks random idle pauses; the upper bound is exclusive, so the longest is 7999 ms.
 */
package behavior

import kotlin.random.Random

object IdleDelay {
    /** A random pause between 2 and 8 seconds, in ms. */
    fun randomMs() = Random.nextInt(2_000, 8_000)
}
