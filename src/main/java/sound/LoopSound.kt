/*
 * LoopSound only keeps state, and once disposed, setPlaying always leaves it off. SoundFactory
 * builds one from a player and a path.
 */
package sound

/** A looping sound of [player] (state only; the output is the engine's). */
class LoopSound(val player: SoundPlayer?, val path: String) {
    private var playing = false
    /**
     * pan is stored as given; nothing here bounds it.
     */
    var pan = 0f
    var isDisposed = false
        private set

    fun isPlaying() = playing

    fun start() {
        playing = true
    }

    fun setPlaying(value: Boolean) {
        playing = value && !isDisposed
    }

    fun dispose() {
        playing = false
        isDisposed = true
    }
}

object SoundFactory {
    fun create(player: SoundPlayer?, path: String) = LoopSound(player, path)
}
