/*
 * Builds a window's GL-side object graph. One LandscapeController over a new Landscape is shared
 * by the screen and the StageController, which passes it on to its LandscapeStage. The window's
 * model is shared by the screen and the LocationController. init links the screen's alarm button
 * to navigation, which relays the tap through onAlarmClick. It also forwards trial requests to the
 * single callback that its host sets.
 */
package view

import base.YoWindow
import landscape.Landscape
import landscape.LandscapeController
import rs.core.event.Signal
import rs.core.task.TaskQueue
import window.WindowModel

/** The window's controller on the GL side: its screen, landscape, HUD and navigation. */
class MainController(window: YoWindow) {
    /**
     * It is declared first because screen and stageController take it during their own
     * construction.
     */
    val landscapeController = LandscapeController(Landscape())
    val screen = YoWindowScreen(window.model, landscapeController)
    val navigation = Navigation()
    var isHudVisible = true
    private val stageController = StageController(landscapeController)
    private val locationController = LocationController(window.model)

    init {
        // The controller only dispatches the signal and leaves opening the alarm list to
        // onAlarmClick's listeners.
        screen.alarmButton.onTap.add { navigation.onAlarmClick.dispatch() }
    }

    fun getStageController() = stageController

    fun getLocationController() = locationController
}

/** Navigation from the screen: the trial of a landscape picked there, and the alarm button. */
class Navigation {
    val onAlarmClick = Signal()
    /**
     * Only one callback is kept, and each set replaces the previous one.
     */
    private var onShowLandscapeTrial: ((landscapeId: String, directLink: Boolean) -> Unit)? = null

    fun setOnShowLandscapeTrial(callback: (landscapeId: String, directLink: Boolean) -> Unit) {
        onShowLandscapeTrial = callback
    }

    fun showLandscapeTrial(landscapeId: String, directLink: Boolean) {
        // If no callback has been set, the request is dropped silently.
        onShowLandscapeTrial?.invoke(landscapeId, directLink)
    }
}

/** The stage side of the window: the stage that hosts the landscape, and the queue of its tasks. */
class StageController(landscapeHost: LandscapeController) {
    private val stage = LandscapeStage(landscapeHost)
    private val taskQueue = TaskQueue()

    fun getStage() = stage

    fun getTaskQueue() = taskQueue
}

class LandscapeStage(private val landscapeHost: LandscapeController) {
    fun getLandscapeHost() = landscapeHost
}

/** The location the window shows. */
class LocationController(private val model: WindowModel) {
    fun getLocation() = model.location
}
