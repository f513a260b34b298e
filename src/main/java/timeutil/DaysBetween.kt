/*
 * Counts whole-day steps between two millisecond times by comparing their day indices.
 */
package timeutil

/**
 * floorDiv rounds down for negative times too: from 86_399_999 to 86_400_000 gives day 1 minus day
 * 0, which is 1, and a to earlier than from gives a negative count.
 */
private const val DAY_MS = 24 * 60 * 60 * 1000L

/** How many day boundaries lie between the local times [from] and [to] (ms): 0 on the same day. */
fun daysBetween(from: Long, to: Long) = Math.floorDiv(to, DAY_MS) - Math.floorDiv(from, DAY_MS)
