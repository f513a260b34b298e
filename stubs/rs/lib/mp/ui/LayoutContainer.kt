// Plain stand-in for the maker's engine (rs.lib.mp), which no registry serves: a container laid
// out by a layout. It keeps real state and layout and draws nothing.
package rs.lib.mp.ui

import highlight.Control

/** Places a container's children and sizes the container. */
interface Layout {
    fun apply(container: Control)
}

/** Lays its children out first, then itself by its layout; a change of size asks its parent. */
open class LayoutContainer(private val layout: Layout) : Control() {
    override fun doLayout() {
        children.forEach { (it as? Control)?.validate() }
        val w = width
        val h = height
        layout.apply(this)
        if (w != width || h != height) (parent as? Control)?.invalidate()
    }
}
