// Plain stand-in for the GL surface of a window: no GL context; the surface only remembers whether
// it runs and renders. It holds the window's stage and its controller.
package view

import base.Window2
import rs.lib.mp.pixi.Stage
import ui.StageRenderer

class AndroidGlView(private val window: Window2) {
    class GlSurface {
        var isRunning = false
            private set

        fun onPause() {
            isRunning = false
        }

        fun onResume() {
            isRunning = true
        }
    }

    val glSurfaceView = GlSurface()
    val stage = Stage()
    val controller = MainController(window)
    val ui get() = controller.screen
    val mode get() = window.model.getMode()
    val renderer get() = window.renderer
    /** Renders the stage at the screen's size. */
    val stageRenderer = StageRenderer {
        val metrics = android.content.res.Resources.getSystem().displayMetrics
        renderer.render(metrics.widthPixels, metrics.heightPixels)
    }
    private var renderingEnabled = true
    var isDisposed = false
        private set

    init {
        stage.addChild(controller.screen)
    }

    fun setRenderingEnabled(enabled: Boolean) {
        renderingEnabled = enabled
    }

    fun isRenderingEnabled() = renderingEnabled

    fun dispose() {
        glSurfaceView.onPause()
        stage.dispose()
        isDisposed = true
    }
}
