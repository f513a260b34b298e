// Plain stand-in for the maker's GL renderer, which no registry serves: it draws nothing and holds
// the UI texture atlas once the preload has loaded it.
package ui

import rs.lib.mp.pixi.TextureAtlas

class AndroidRenderer {
    var uiAtlas: TextureAtlas? = null
}
