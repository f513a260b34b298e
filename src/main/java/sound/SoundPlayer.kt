/*
 * Ties a player to one landscape and makes it that landscape context's soundManager.
 */
package sound

import audio.SoundContext
import landscape.Landscape

class SoundPlayer(val context: SoundContext) {
    var owner: Landscape? = null

    fun setLandscape(value: Landscape) {
        owner = value
        value.context.soundManager = this
    }
}
