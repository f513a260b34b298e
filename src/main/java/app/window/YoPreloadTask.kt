/*
 * Prepares a window to show a landscape, as a composite task.
 */
package app.window

import events.WindowEvent
import landscape.Landscape
import landscapeload.LandscapeLoadTask
import nativeland.VillageLandscape
import rs.core.task.CompositeTask
import rs.lib.mp.pixi.TextureAtlas
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.NativeLandscapeInfos

/**
 * Preloads a window: the UI atlas and the landscape selected for the selected location, from the
 * catalogue (loaded first if empty). The village landscape attaches its arena and preloads it.
 * Finishes with a [WindowEvent].
 */
class YoPreloadTask(private val window: AndroidWindow) : CompositeTask() {
    val renderer get() = window.renderer
    lateinit var landscape: Landscape
        private set

    override fun doInit() {
        // A missing village entry is taken to mean the catalogue has not been loaded yet.
        if (LandscapeInfoCollection.getOrNull(VillageLandscape.ID) == null) {
            NativeLandscapeInfos.load()
        }
        val manager = YoModel.landscapeManager
        // The stored id for the selected location passes through resolveLandscapeId before the
        // landscape is created.
        val id = manager.resolveLandscapeId(manager.findLandscapeIdForLocationId(YoModel.locationManager.selectedId))
        val glView = window.getGlView()
        val landscape = LandscapeLoadTask.createLandscape(id)
        this.landscape = landscape
        // The new landscape receives its full context before it is attached to the stage.
        window.landscapeContextFeed.update(landscape)
        addOrNot(LandscapeLoadTask.attach(landscape, glView.stage))
        renderer.uiAtlas = TextureAtlas()
        glView.controller.landscapeController.landscape = landscape
    }

    /**
     * If doInit never set the landscape, the event carries a null id instead of throwing.
     */
    override fun createFinishEvent() = WindowEvent(this, if (::landscape.isInitialized) landscape.info?.id else null)
}
