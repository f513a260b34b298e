// Plain stand-in for the maker's engine, which no registry serves: the spine runtime (real state:
// slot attachments, slot colours, skins, tracks and actors held in slots; no drawing).
package rs.lib.mp.spine

import colors.ColorTransform
import geom.Rectangle

/** A skeleton on screen: its slots' attachments and colours, and its animation state. */
class SpineObject {
    val skeleton = SpineSkeleton()
    val state = SpineAnimationState()
    val attachments = HashMap<String, String>()
    val slotColorTransforms = HashMap<String, ColorTransform?>()
    val slotColors = HashMap<String, FloatArray>()
    /** The bounds of each slot's attachment in the skeleton's space, by slot name. */
    val slotBounds = HashMap<String, Rectangle>()
    /** The actors held in slots, by slot name. */
    val slotActors = HashMap<String, Any>()

    fun setAttachment(slotName: String, attachmentName: String) {
        attachments[slotName] = attachmentName
    }

    fun setSlotColorTransform(slotName: String, transform: ColorTransform?) {
        slotColorTransforms[slotName] = transform
    }

    fun setSlotColor4(slotName: String, color: FloatArray) {
        slotColors[slotName] = color
    }

    fun setAnimation(track: Int, name: String, loop: Boolean): SpineTrackEntry = state.setAnimation(track, name, loop)

    fun attachActorToSlot(
        slotName: String, boneName: String, x: Float, scale: Float, rotation: Float, shearX: Float, shearY: Float,
        offsetX: Float, offsetY: Float, offsetZ: Float, follow: Boolean, actor: Any,
    ) {
        slotActors[slotName] = actor
    }

    fun removeSkeletonFromSlot(slotName: String) {
        slotActors.remove(slotName)
    }
}

/**
 * The skeleton's skins and bounds. With no skeleton files here, a skin is made on first lookup.
 */
class SpineSkeleton {
    val skins = LinkedHashMap<String, SpineSkin>()
    var skin: SpineSkin? = null
    val bounds = Rectangle()

    fun findSkin(name: String): SpineSkin? = skins.getOrPut(name) { SpineSkin(name) }
}

open class SpineSkin(val name: String)

/** A skin made of other skins. */
class CppSpineCompositeSkin(name: String) : SpineSkin(name) {
    val skins = mutableListOf<SpineSkin>()

    fun addSkin(skin: SpineSkin) {
        skins.add(skin)
    }
}

/** The animation playing on each track (none when null). */
class SpineAnimationState {
    val tracks = arrayOfNulls<SpineTrackEntry>(4)

    fun getCurrent(track: Int): SpineTrackEntry? = tracks[track]

    fun setAnimation(track: Int, name: String, loop: Boolean) = SpineTrackEntry(name, loop).also { tracks[track] = it }

    fun clearTrack(track: Int) {
        tracks[track] = null
    }
}

class SpineTrackEntry(val animationName: String, val loop: Boolean) {
    var trackTime = 0f
}
