// Plain stand-in for the maker's engine, which no registry serves: a text tooltip (real state:
// text, size and visibility, no drawing). Each character is 7 px wide, a line 20 px high.
package rs.lib.mp.ui

import rs.lib.mp.pixi.DisplayObject

class Tooltip(val id: String) : DisplayObject() {
    var caption = ""
    var touchable = true
    var hideDelayMs = 0L
    private var started = false

    fun setText(value: String) {
        caption = value
    }

    fun setInteractive(value: Boolean) {
        touchable = value
    }

    fun setHideDelay(ms: Long) {
        hideDelayMs = ms
    }

    fun isStarted() = started

    fun start() {
        started = true
        visible = false
    }

    fun validate() {
        width = caption.length * 7f
        height = 20f
    }

    fun show() {
        visible = true
    }
}
