package app.scenario

/** The village landscape, the one that runs a [VillageArena]. */
typealias VillageLandscape = nativeland.VillageLandscape
