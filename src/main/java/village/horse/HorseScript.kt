/*
 * Declares what horse scripts need from the horse. getHorseActor is getCreature under another name
 * and works on any ActorScript.
 */
package village.horse

import behavior.ActorScript

/** What the horse's scripts ask of the horse. */
interface HorseScript {
    /** True while a scene holds the horse. */
    fun isOccupied(): Boolean

    fun canGraze(): Boolean

    fun setCalm(value: Boolean)
}

/** The script's creature, the horse. */
fun ActorScript.getHorseActor() = getCreature()
