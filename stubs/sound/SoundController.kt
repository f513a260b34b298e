// Plain stand-in for the window's sound output: it keeps its volume and plays nothing.
package sound

class SoundController {
    private var volume = 1f
    var isDisposed = false
        private set

    fun setVolume(value: Float) {
        volume = value
    }

    fun getVolume() = volume

    fun dispose() {
        isDisposed = true
    }
}
