/*
 * A place an actor may occupy. The private constructor makes type and z exclusive: a spot is
 * either a seat with z 0 or a floor spot with a null type. Subclasses supply the action played
 * there.
 */
package actors

import action.ActionEvent
import seating.Seat

/** A place an actor can take at [x], either a seat of a [type] or a spot at depth [z]. */
abstract class ArenaSpot private constructor(val x: Float, val type: Seat.Type?, val z: Float) {
    var number = 0
    var isEnabled = false

    constructor(x: Float, type: Seat.Type) : this(x, type, 0f)

    constructor(x: Float, z: Float) : this(x, null, z)

    /**
     * JvmName keeps this function from clashing with the setNumber setter the JVM gets for the
     * number property.
     */
    @JvmName("assignNumber")
    fun setNumber(value: Int) {
        number = value
    }

    @JvmName("assignEnabled")
    fun setEnabled(value: Boolean) {
        isEnabled = value
    }

    /** The action an actor plays at this spot. */
    abstract fun createAction(): ActionEvent
}
