/*
 * Back always returns the window to NORMAL and reports the action as handled.
 */
package base

/** Edits the landscape while the window is in the EDIT_LANDSCAPE state; back leaves the editor. */
class LandscapeEditor(private val window: YoWindow) {
    fun onBackAction(): Boolean {
        window.state = YoWindow.State.NORMAL
        return true
    }
}
