/*
 * The task deletes every entry, removing folders recursively, and then finishes; when the listing
 * returns null, it finishes with nothing deleted.
 */
package files

import java.io.File
import rs.core.task.RsTask

/** Purges a folder of temporary files: runningFileTasks deletes its files, then finishes. */
class FilePurgeManager(private val dir: File) {
    val runningFileTasks = object : RsTask() {
        override fun doStart() {
            dir.listFiles()?.forEach { it.deleteRecursively() }
            done()
        }
    }
}
