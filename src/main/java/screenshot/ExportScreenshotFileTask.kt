/*
 * ScreenshotExporter binds each export task to its context and renderer. A started task runs
 * painterCallback and takes the renderer's frame. It writes the frame at JPEG quality 90 into the
 * cache dir file the url names, sets url to that file's uri and calls done(). With no frame or a
 * failed write it ends with an error and url stays null. setForSharing is read only in doStart, so
 * call it before the task starts.
 */
package screenshot

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import rs.core.RsError
import rs.core.task.RsTask
import ui.AndroidRenderer
import java.io.File

/** Makes the window's screenshot export tasks. */
class ScreenshotExporter(private val context: Context, private val renderer: AndroidRenderer) {
    fun createExportTask(url: String, mode: Int, painterCallback: () -> Unit) =
        ExportScreenshotFileTask(context, renderer, url, mode, painterCallback)
}

/**
 * Paints the stage (painterCallback) and writes what the renderer painted as a JPEG file to a
 * "cache://name" url, a file of the cache dir. Its url then is the file's, or, for sharing, the
 * file provider's content url of it.
 */
class ExportScreenshotFileTask(
    private val context: Context,
    private val renderer: AndroidRenderer,
    private val cacheUrl: String,
    val mode: Int,
    private val painterCallback: () -> Unit
) : RsTask() {
    private var forSharing = false
    var url: String? = null
        private set

    fun setForSharing(forSharing: Boolean) {
        this.forSharing = forSharing
    }

    override fun doStart() {
        painterCallback()
        val bitmap = renderer.frame ?: return errorFinish(RsError("screenshot", "nothing painted"))
        val file = File(context.cacheDir, cacheUrl.removePrefix("cache://"))
        // A false result from compress and an exception while opening or writing both count as not
        // written.
        val written = runCatching { file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        if (written.getOrNull() != true) return errorFinish(RsError("screenshot", "file not written: $file"))
        val uri = if (forSharing) FileProvider.getUriForFile(context, AUTHORITY, file) else Uri.fromFile(file)
        url = uri.toString()
        done()
    }

    companion object {
        const val AUTHORITY = "yo.free.fileprovider"
    }
}
