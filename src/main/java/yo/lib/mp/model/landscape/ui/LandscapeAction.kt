/*
 * A landscape action by id, available until the flag is cleared.
 */
package yo.lib.mp.model.landscape.ui

class LandscapeAction(val id: String) {
    var isAvailable = true
}
