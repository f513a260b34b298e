// Interim stand-in for the display list written in parallel; swapped for that version at merge.
package rs.lib.mp.pixi

open class Container : DisplayObject() {
    val children = mutableListOf<DisplayObject>()

    fun addChild(child: DisplayObject) {
        child.removeFromParent()
        children.add(child)
        child.parent = this
    }

    fun removeChild(child: DisplayObject) {
        if (children.remove(child)) child.parent = null
    }
}
