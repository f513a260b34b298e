package app.main

import android.net.Uri
import app.main.LandscapeImportTask
import landscapeload.LandscapeLoadTask
import permission.PermissionCallback
import permissionutil.Permissions
import platform.Platform
import rs.core.event.EventListener
import rs.core.p
import rs.core.severe
import rs.core.task.Task
import rs.core.task.TaskBuilder
import rs.core.task.TaskEvent
import search.LocationSearchResult
import ui.Auth
import ui.LocationPermissionCallback
import viewmodel.PermissionDialogState
import viewmodel.WindowTransitionState
import yo.lib.mp.model.YoModel

/**
 * Each nested function class holds the MainFragment as its receiver and forwards the call to it.
 */
class MainFragment {
    private class LocationSearchFinishFunction(
        private val receiver: MainFragment
    ) : (LocationSearchResult) -> Unit {
        override fun invoke(p0: LocationSearchResult) {
            receiver.onLocationSearchFinish(p0)
        }
    }


    private class OpenActivityFromSearchFunction(
        private val receiver: MainFragment
    ) : (WindowTransitionState) -> Unit {
        override fun invoke(p0: WindowTransitionState) {
            receiver.onOpenActivityFromLocationSearch(p0)
        }
    }

    private class PermissionRequestedFunction(
        private val receiver: MainFragment
    ) : (PermissionDialogState) -> Unit {
        override fun invoke(p0: PermissionDialogState) {
            receiver.onLocationSearchPermissionRequested(p0)
        }
    }

    private class LandscapeImportTaskBuilder(
        private val uri: Uri,
        private val fragment: MainFragment
    ) : TaskBuilder {
        override fun build(): Task {
            val url = uri.toString()
            val task = LandscapeImportTask(url)
            val onFinishSignal = task.onFinishSignal
            onFinishSignal.addListener(LandscapeImportFinishListener(task, fragment))
            return task
        }
    }

    private class LandscapeImportFinishListener(
        private val task: LandscapeImportTask,
        private val fragment: MainFragment
    ) : EventListener<TaskEvent> {
        /**
         * A null landscape id is reported as an error even for a cancelled task. Cancellation or a
         * destroyed fragment then ends the handler before any load starts.
         */
        override fun onEvent(value: TaskEvent) {
            val landscapeId = task.getLandscapeId()
            if (landscapeId == null) {
                severe("landscape import error")
                return
            }
            if (task.isCancelled || fragment.isDestroyed()) {
                return
            }
            // Only one landscape load runs at a time. A running earlier task is cancelled before
            // the new one replaces it.
            val previousTask = fragment.landscapeLoadTask
            if (previousTask != null && previousTask.isRunning) {
                previousTask.cancel()
            }
            val id = landscapeId.toString()
            p("MainFragment", "importing landscape finished - $landscapeId")
            val landscapeContext = fragment.getMainController().getStageController().getStage().getLandscapeHost().getLandscapeContext()
            val loadTask = LandscapeLoadTask(landscapeContext, id)
            fragment.landscapeLoadTask = loadTask
            loadTask.showProgress = false
            fragment.getMainController().getStageController().getTaskQueue().add(loadTask, true)
            // The selection runs later on the thread controller, so isDestroyed is checked again
            // there. The location must have a non-null id or checkNotNull throws.
            Platform.getInstance().getThreadController().post {
                if (fragment.isDestroyed()) {
                    return@post
                }
                val location = fragment.getMainController().getLocationController().getLocation()
                val landscapeManager = YoModel.landscapeManager
                val locationId = location.getId()
                checkNotNull(locationId)
                landscapeManager.selectLandscape(locationId, id)
            }
        }
    }

    private class EmptyListener : EventListener<Any?> {
        override fun onEvent(value: Any?) {}
    }

    private class LocationPermissionResultCallback(
        private val state: PermissionDialogState
    ) : PermissionCallback() {
        /**
         * An empty grantResults array counts as not granted. setGranted runs before onResult so
         * the callback already sees the granted state.
         */
        override fun onResult(grantResults: IntArray) {
            val callback = state.callback as LocationPermissionCallback
            callback.setGranted(grantResults.isNotEmpty() && Permissions.isAllGranted(grantResults))
            callback.onResult(grantResults)
        }
    }

    private class FilePurgeFinishListener : EventListener<TaskEvent> {
        override fun onEvent(value: TaskEvent) {
            p("FilePurgeManager.runningFileTasks.finish")
        }
    }

    private class SignInListener : EventListener<Auth.SignInEvent> {
        override fun onEvent(value: Auth.SignInEvent) {
            p("onSignIn()")
        }
    }

}
