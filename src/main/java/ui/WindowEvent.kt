package ui

import highlight.Control

/** A control of a window that reacts to the user, the base of HighlightView. */
open class WindowEvent : Control()
