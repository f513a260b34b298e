package sync

import rs.core.task.RsTask

/** Syncs the saved landscapes with the storage; required once something was saved there. */
class StorageSyncTask : RsTask() {
    override fun doStart() {
        required = false
        done()
    }

    companion object {
        var required = false

        fun isRequired() = required
    }
}
