// Plain stand-in for the maker's engine (rs.lib.mp), which no registry serves: display helpers.
package rs.lib.mp.pixi

object DisplayUtil {
    /** True when child is container itself or lies below it. */
    fun contains(container: DisplayObject, child: DisplayObject): Boolean {
        return container === child || container is Container && container.contains(child)
    }

    fun setSize(o: DisplayObject, width: Float, height: Float) {
        o.setSize(width, height)
    }

    /**
     * The x at which a horizontally mirrored object covers the span from 0 to its scaled width,
     * as it would unmirrored at x 0; 0 for an unmirrored one.
     */
    fun mirroredX(o: DisplayObject): Float {
        return if (o.scaleX < 0) -o.scaleX * o.width else 0f
    }
}
