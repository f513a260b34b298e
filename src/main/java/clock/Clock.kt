package clock

/** The engine's clock: the one in time. */
typealias Clock = time.Clock
