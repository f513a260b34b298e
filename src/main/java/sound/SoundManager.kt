/*
 * Holds one shared volume, 1 by default, in a singleton.
 */
package sound

/** The app's sound settings. */
class SoundManager {
    var volume = 1f

    companion object {
        val instance = SoundManager()
    }
}
