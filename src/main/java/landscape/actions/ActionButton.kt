/*
 * Stores a skin name and a padding and invalidates the panel after each change; the icon becomes
 * the panel's content.
 */
package landscape.actions

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.ui.Panel

/** A button of the actions panel: a skin, an icon image as its content, and a padding. */
class ActionButton : Panel() {
    private var skin = ""
    private var padding = 0f

    fun getSkin() = skin

    fun setSkin(value: String) {
        skin = value
        invalidate()
    }

    fun setIcon(image: DisplayObject) = setContent(image)

    fun getPadding() = padding

    fun setPadding(value: Float) {
        padding = value
        invalidate()
    }
}
