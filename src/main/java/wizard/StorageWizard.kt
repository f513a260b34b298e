package wizard

import activityresult.ActivityResultController
import androidx.fragment.app.Fragment
import rs.core.event.EventDispatcher
import sync.StorageSyncTask

enum class WizardGoal { SAVE_LANDSCAPE }

/**
 * Leads the user to keep landscapes in the app's storage. Here the storage is always at hand, so
 * start() saves at once, which requires a storage sync, and reports the result.
 */
class StorageWizard(val fragment: Fragment, val resultController: ActivityResultController) {
    class Result(val goal: WizardGoal, val status: String)

    val onFinish = EventDispatcher<Result>()

    fun start(goal: WizardGoal) {
        StorageSyncTask.required = true
        onFinish.dispatch(Result(goal, "saved"))
    }
}
