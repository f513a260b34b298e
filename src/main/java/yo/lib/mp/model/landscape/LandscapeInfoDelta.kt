package yo.lib.mp.model.landscape

/** What changed in a landscape's info, e.g. its location. */
class LandscapeInfoDelta
