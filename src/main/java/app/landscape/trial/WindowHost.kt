/*
 * A single-property interface through which trial tasks reach the host's AndroidWindow.
 */
package app.landscape.trial

import app.window.AndroidWindow

/** What a landscape task runs in: the window whose dialogs it shows. */
interface WindowHost {
    val window: AndroidWindow
}
