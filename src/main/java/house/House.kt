package house

import stage.Part

/**
 * The house at [distance], spanning [left] to [right] in x. A placeholder part until it is joined
 * with village.VillageScene.
 */
class House(val distance: Float) : Part() {
    var left = 0f
    var right = 0f

    fun setStartX(value: Float) {
        left = value
    }

    fun setEndX(value: Float) {
        right = value
    }
}
