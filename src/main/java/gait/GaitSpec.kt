/*
 * Describes a way of walking that can be changed. The animation defaults to the spec's name and
 * the mix to 0, and the step and speed ranges are built from 0 until their setters replace them.
 */
package gait

import spine.ValueRange

/** A way of walking: its animation, the mix into it, and its step and speed (px a second). */
class GaitSpec(val name: String) {
    var animation = name
    var mixSec = 0f
    var step = ValueRange(0f)
    var speed = ValueRange(0f)

    fun setAnimationName(value: String) {
        animation = value
    }

    fun setMixDuration(value: Float) {
        mixSec = value
    }

    fun setStepRange(value: ValueRange) {
        step = value
    }

    fun setSpeedRange(value: ValueRange) {
        speed = value
    }
}
