// Interim stand-in for geom.Rectangle written in parallel; swapped for that version at merge.
package geom

class Rectangle(var x: Float, var y: Float, var width: Float, var height: Float)
