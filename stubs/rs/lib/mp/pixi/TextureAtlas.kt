// Plain stand-in for the maker's engine (rs.lib.mp), which no registry serves: a texture atlas.
package rs.lib.mp.pixi

/** Images are display objects named after their texture, with no pixels. */
class TextureAtlas {
    fun createImage(name: String) = DisplayObject().also { it.name = name }
}
