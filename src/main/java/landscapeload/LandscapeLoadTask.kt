/*
 * Swaps the landscape on screen on the main thread. It checks the id against the catalogue,
 * removes the old landscape, builds and attaches the new one, points the controller at it and
 * finishes, waiting for the village's preload when there is one. The context must already be
 * linked to a controller whose landscape sits in a parent container.
 */
package landscapeload

import landscape.Landscape
import landscapecontext.LandscapeContext
import nativeland.VillageLandscape
import rs.core.RsError
import rs.core.task.RsTask
import rs.core.task.Task
import rs.lib.mp.pixi.Container
import time.Clock
import yo.lib.mp.model.landscape.LandscapeInfoCollection

/**
 * Loads a landscape by id into a landscape context, the window's: its landscape controller switches
 * to it. showProgress tells whether its progress is to be shown on screen. It finishes on the main
 * thread's next turn or once the village is preloaded: done when the window shows the landscape.
 */
class LandscapeLoadTask(val landscapeContext: LandscapeContext, val landscapeId: String) : RsTask() {
    var showProgress = true

    override fun doStart() {
        // The work is posted to the main thread, so doStart returns before anything changes on
        // screen.
        Clock.mainThread().post {
            // A task finished before its turn comes, such as by cancellation, does nothing.
            if (isFinished) return@post
            if (LandscapeInfoCollection.getOrNull(landscapeId) == null) {
                // An unknown id ends the task with an error and leaves the old landscape in place.
                errorFinish(RsError("landscapeLoad", "landscape not found: $landscapeId"))
                return@post
            }
            // The old landscape is detached and disposed and leaves the stage; the new one takes
            // its place, gets its context, is attached, and then shown (onSwitch).
            val controller = checkNotNull(landscapeContext.landscapeController) { "no window shows the landscape context" }
            val previous = controller.landscape
            // The parent is read before removal, because it is needed to add the new landscape.
            // requireParent throws if the old landscape is not in a container.
            val stage = previous.requireParent()
            previous.dispose()
            stage.removeChild(previous)
            val landscape = createLandscape(landscapeId)
            // contextFeed runs before attach, so the new landscape's context is filled before the
            // arena uses it.
            controller.contextFeed(landscape)
            val preload = attach(landscape, stage)
            // Switching the controller fires onSwitch after the new landscape has been attached.
            controller.landscape = landscape
            // Non-village landscapes finish right away; the village finishes after its preload.
            if (preload == null) done() else {
                // The listener is added before start, so a preload that finishes during start
                // still calls done.
                preload.onFinishSignal.add { done() }
                preload.start()
            }
        }
    }

    companion object {
        /** The landscape of an id: the village, or a plain one with the catalogue's info. */
        fun createLandscape(id: String): Landscape {
            // Only the village id gets a VillageLandscape; every other id gets a plain Landscape.
            val landscape = if (id == VillageLandscape.ID) VillageLandscape() else Landscape()
            landscape.info = LandscapeInfoCollection.getOrNull(id)
            return landscape
        }

        /** Adds the landscape to the stage and attaches it; the village's preload task, null for another. */
        fun attach(landscape: Landscape, stage: Container): Task? {
            stage.addChild(landscape)
            // A plain landscape is added to the stage but not attached.
            if (landscape !is VillageLandscape) return null
            landscape.attach()
            return landscape.villageArena().createPreloadTask()
        }
    }
}
