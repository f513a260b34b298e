/*
 * start resolves the Landscapes folder under shared Documents and creates it if needed. On success
 * it points the storage sync at the folder and marks the sync required, then dispatches "saved"
 * with the given goal. If it cannot be created, it dispatches "failed" and touches nothing.
 */
package wizard

import activityresult.ActivityResultController
import android.os.Environment
import androidx.fragment.app.Fragment
import java.io.File
import rs.core.event.EventDispatcher
import sync.StorageSyncTask

enum class WizardGoal { SAVE_LANDSCAPE }

/**
 * Leads the user to keep landscapes outside the app's own storage, where they survive an
 * uninstall: the "Landscapes" folder of the device's shared Documents. start() makes the folder
 * and reports "saved", which requires a storage sync into it, or "failed" when it can't be made.
 */
class StorageWizard(val fragment: Fragment, val resultController: ActivityResultController) {
    class Result(val goal: WizardGoal, val status: String)

    val onFinish = EventDispatcher<Result>()

    fun start(goal: WizardGoal) {
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Landscapes")
        /**
         * An existing folder skips mkdirs. A plain file with that name fails both tests and gives
         * "failed".
         */
        if (!folder.isDirectory && !folder.mkdirs()) {
            onFinish.dispatch(Result(goal, "failed"))
            return
        }
        /**
         * The sync target is set before required and before "saved" is dispatched, so listeners
         * already find it configured.
         */
        StorageSyncTask.folder = folder
        StorageSyncTask.required = true
        onFinish.dispatch(Result(goal, "saved"))
    }
}
