// Interim stand-in for the display list written in parallel; swapped for that version at merge.
package rs.lib.mp.pixi

open class Graphics : DisplayObject() {
    fun setSize(size: Float) {
        width = size
        height = size
    }
}
