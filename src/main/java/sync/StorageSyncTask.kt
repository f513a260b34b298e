/*
 * A start clears required, then copies every landscape whose id is a local or content url. Each
 * stream goes to folder under the uri's last path segment. The first failure ends the loop, is
 * logged and ends the task with an error.
 */
package sync

import android.net.Uri
import java.io.File
import platform.Platform
import rs.core.RsError
import rs.core.severe
import rs.core.task.RsTask
import yo.lib.mp.model.landscape.LandscapeInfo
import yo.lib.mp.model.landscape.LandscapeInfoCollection

/**
 * Copies the files of the landscapes that live on the device (imported and photo landscapes) into
 * the storage folder; required once something was saved there.
 */
class StorageSyncTask : RsTask() {
    override fun doStart() {
        required = false
        val resolver = Platform.getInstance().context.contentResolver
        val error = runCatching {
            for (info in LandscapeInfoCollection.getAll().filter { LandscapeInfo.isLocal(it.id) || LandscapeInfo.isContentUrl(it.id) }) {
                val uri = Uri.parse(info.id)
                // E.g. ".../photos/sea.jpg" is copied to folder/sea.jpg; a null stream or segment
                // throws here and fails the task.
                resolver.openInputStream(uri)!!.use { input -> File(folder, uri.lastPathSegment!!).outputStream().use { input.copyTo(it) } }
            }
        }.exceptionOrNull()
        if (error == null) done() else {
            severe("storage sync failed: ${error.message}")
            errorFinish(RsError("storageSync", error.message))
        }
    }

    companion object {
        var required = false
        /** Where the landscapes are kept, set by the storage wizard. */
        var folder: File? = null

        fun isRequired() = required
    }
}
