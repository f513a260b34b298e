package base

/** Edits the landscape while the window is in the EDIT_LANDSCAPE state; back leaves the editor. */
class LandscapeEditor(private val window: Window2) {
    fun onBackAction(): Boolean {
        window.state = Window2.State.NORMAL
        return true
    }
}
