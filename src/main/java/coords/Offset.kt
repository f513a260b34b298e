/*
 * A mutable pair of float coordinates with value equality.
 */
package coords

data class Offset(var x: Float, var y: Float)
