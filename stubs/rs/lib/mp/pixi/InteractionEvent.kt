// Plain stand-in for the maker's engine, which no registry serves: a tap on a display object
// (real state, no input source).
package rs.lib.mp.pixi

class InteractionEvent(val globalX: Float, val globalY: Float)
