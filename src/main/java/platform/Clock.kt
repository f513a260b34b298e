package platform

/** The engine's clock: the one in time. */
typealias Clock = time.Clock
