package spine

/** From [min] to [max]; a single value when max is left out. */
class ValueRange(val min: Float, val max: Float = min)
