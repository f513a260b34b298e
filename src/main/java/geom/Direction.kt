/*
 * Encodes facing as the ints 1 and 2; opposite and sign treat any value other than LEFT as RIGHT,
 * so sign(0) is 1.
 */
package geom

import kotlin.random.Random

/** An actor's facing: LEFT or RIGHT. */
object Direction {
    const val LEFT = 1
    const val RIGHT = 2

    fun random() = if (Random.nextBoolean()) LEFT else RIGHT

    fun opposite(direction: Int) = if (direction == LEFT) RIGHT else LEFT

    /** -1 for LEFT, 1 for RIGHT: the sign of x along the direction. */
    fun sign(direction: Int) = if (direction == LEFT) -1f else 1f
}
