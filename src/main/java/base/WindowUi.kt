package base

/** The window's user interface on the host's side. */
open class WindowUi(val window: YoWindow)
