package yo.app

import base.YoWindow

/** Acts for a window towards its host. */
class WindowDelegate(val window: YoWindow)
