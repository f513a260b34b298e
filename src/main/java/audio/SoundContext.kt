/*
 * Holds the mute flag, which starts true, so sound is off until it is cleared.
 */
package audio

class SoundContext {
    var isMuted = true
}
