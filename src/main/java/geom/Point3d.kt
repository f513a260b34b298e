/*
 * A three-dimensional point whose coordinates cannot change and default to zero.
 */
package geom

class Point3d(val x: Float = 0f, val y: Float = 0f, val z: Float = 0f)
