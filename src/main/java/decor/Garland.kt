/*
 * A part naming its symbol; setDistance stores its depth.
 */
package decor

import stage.Part

class Garland(val symbolName: String) : Part() {
    var depth = 0f

    fun setDistance(value: Float) {
        depth = value
    }
}
