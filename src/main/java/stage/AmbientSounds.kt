/*
 * playing holds one loop per name, and a newer play with that name replaces the older one. played
 * keeps every loop ever played, duplicates included, until clear, which leaves playing alone;
 * stopping never touches played.
 */
package stage

/** The ambient loops an arena plays, by name (state only; the output is the engine's). */
class AmbientSounds {
    class Loop(val name: String, val region: String?)

    val playing = LinkedHashMap<String, Loop>()
    val played = mutableListOf<Loop>()

    fun isPlaying(name: String) = name in playing

    fun play(loop: Loop, fadeMs: Int) {
        playing[loop.name] = loop
        played.add(loop)
    }

    fun stop(name: String) {
        playing.remove(name)
    }

    fun stopAll() {
        playing.clear()
    }

    fun clear() {
        played.clear()
    }
}
