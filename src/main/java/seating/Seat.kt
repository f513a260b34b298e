/*
 * Declares Seat with a single seat type, BENCH.
 */
package seating

class Seat {
    enum class Type { BENCH }
}
