/*
 * Picks weighted random values and draws uniform values from ranges.
 */
package randomness

import kotlin.random.Random
import spine.ValueRange

/** Picks one of the values, each with a chance in proportion to its weight. */
class WeightedRandom<T>(private val items: Array<Pair<Float, T>>) {
    fun pick(): T {
        var r = Random.nextFloat() * items.sumOf { it.first.toDouble() }.toFloat()
        for ((weight, value) in items) {
            r -= weight
            // For example, with weights 1 and 3, r falls in [0, 4); a value below 1 picks the
            // first item and anything else picks the second.
            if (r < 0) return value
        }
        // Covers rounding that leaves r just above zero after the last weight.
        return items.last().second
    }
}

/** A random value in [range.min, range.max). */
fun randomValue(range: ValueRange) = range.min + Random.nextFloat() * (range.max - range.min)
