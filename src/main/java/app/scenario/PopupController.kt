/*
 * Stores the last command and its folder for the popup.
 */
package app.scenario

/** Opens the debug popup a command names: [dirName] is its folder, null for the top level. */
class PopupController(private val arena: VillageArena) {
    var dirName: String? = null
    var command: String? = null

    fun handleCommand(dirName: String?, command: String): Boolean {
        this.dirName = dirName
        this.command = command
        // Reports every command as handled, so no caller falls through to another handler.
        return true
    }
}
