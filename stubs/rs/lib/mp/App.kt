// Stand-in for the maker's engine: the app object, which owns the engine's dialogs.
package rs.lib.mp

import rs.lib.mp.ui.MessageDialogs

class App {
    private val dialogs = MessageDialogs()

    fun dialogs() = dialogs

    companion object {
        private val instance = App()

        fun instance() = instance
    }
}
