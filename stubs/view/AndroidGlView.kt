// Plain stand-in for the GL surface of a window: no GL context and no drawing. While the surface
// runs, its frames advance the stage on the main looper; the window's view gives it its size and
// its taps. It holds the window's stage and its controller.
package view

import android.view.MotionEvent
import app.window.AndroidWindow
import base.YoWindow
import rs.lib.mp.pixi.Stage
import time.Clock
import timer.Ticker
import ui.StageRenderer

class AndroidGlView(private val window: YoWindow) {
    inner class GlSurface {
        private val frames = Ticker(16)
        private var lastFrameMs = 0L
        var isRunning = false
            private set

        init {
            frames.event.add {
                val now = Clock.now()
                stage.tick((now - lastFrameMs).toInt())
                lastFrameMs = now
            }
        }

        fun onPause() {
            isRunning = false
            frames.stop()
        }

        fun onResume() {
            isRunning = true
            lastFrameMs = Clock.now()
            frames.start()
        }
    }

    val glSurfaceView = GlSurface()
    val stage = Stage()
    val controller = MainController(window)
    val ui get() = controller.screen
    val landscape get() = controller.landscapeController.landscape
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
        (window as? AndroidWindow)?.androidView?.let { view ->
            view.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
                stage.setSize((right - left).toFloat(), (bottom - top).toFloat())
                ui.requestLayout()
            }
            view.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_UP) stage.tap(event.x, event.y)
                true
            }
        }
    }

    fun setRenderingEnabled(enabled: Boolean) {
        renderingEnabled = enabled
    }

    fun isRenderingEnabled() = renderingEnabled

    /** Stops the frames and disposes the landscape, which detaches it first. */
    fun dispose() {
        glSurfaceView.onPause()
        landscape.dispose()
        stage.dispose()
        isDisposed = true
    }
}
