package yo.app

import base.Window2

/** Acts for a window towards its host. */
class WindowDelegate(val window: Window2)
