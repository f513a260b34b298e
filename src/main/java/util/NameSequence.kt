/*
 * Builds numbered name lists, and a count of 0 yields an empty list.
 */
package util

object NameSequence {
    /** [count] names numbered from [start]: build("a", 2, 1) gives "a1", "a2". */
    fun build(prefix: String, count: Int, start: Int) = List(count) { prefix + (start + it) }
}

/**
 * WeightedChoice is another name for the same type, so the two can be used interchangeably.
 */
typealias WeightedChoice<T> = randomness.WeightedRandom<T>
