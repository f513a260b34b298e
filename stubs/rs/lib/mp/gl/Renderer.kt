// Plain stand-in for the maker's engine, which no registry serves: a renderer (a name only, no
// rendering).
package rs.lib.mp.gl

class Renderer(val name: String)
