// Plain stand-in for the maker's engine, which no registry serves: the engine and its thread
// (one thread here, so posted work runs at once).
package rs.lib.mp

class RsEngine {
    val threadController = ThreadController()
}

class ThreadController {
    fun post(block: () -> Unit) {
        block()
    }
}
