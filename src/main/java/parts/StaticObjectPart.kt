package parts

import stage.Part

/** A still object of the scene, the symbol [symbolName] at [distance]. */
class StaticObjectPart(val symbolName: String, val distance: Float) : Part()
