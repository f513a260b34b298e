package app.window

import base.WindowUi

/** The user interface of an Android window. */
class AndroidWindowUi(val androidWindow: AndroidWindow) : WindowUi(androidWindow)
