package app.scenario

/** The landscape whose actions and context the arena's rules follow. */
typealias LandscapeHost = landscape.Landscape
