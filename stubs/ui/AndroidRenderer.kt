// Plain stand-in for the maker's GL renderer, which no registry serves: it holds the UI texture atlas
// once the preload has loaded it, and "paints" a frame as a plain sky-coloured bitmap.
package ui

import android.graphics.Bitmap
import rs.lib.mp.pixi.TextureAtlas

class AndroidRenderer {
    var uiAtlas: TextureAtlas? = null
    /** 0: the live stage; 1: a screenshot; 2: a square screenshot. */
    var mode = 0
        private set
    var isInvalid = false
        private set
    /** What the last render painted. */
    var frame: Bitmap? = null
        private set

    fun setRenderMode(mode: Int) {
        this.mode = mode
    }

    fun invalidate() {
        isInvalid = true
    }

    /** Paints a frame of the given size, cut to a square in mode 2. */
    fun render(width: Int, height: Int) {
        val w = if (mode == 2) minOf(width, height) else width
        val h = if (mode == 2) w else height
        frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff87ceeb.toInt()) }
        isInvalid = false
    }
}

/** Renders a stage. */
fun interface StageRenderer {
    fun render()
}
