package window

/** The window's state: its display mode, 0 at first. */
class WindowModel {
    private var mode = 0

    fun getMode() = mode

    fun setMode(value: Int) {
        mode = value
    }
}
