package app.main

import android.net.Uri
import platform.Platform
import rs.core.RsError
import rs.core.task.RsTask
import time.Clock
import yo.lib.mp.model.landscape.LandscapeInfo
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.NativeLandscapeDescription

/**
 * Imports a shared landscape file from its url; the landscape's id once imported is that url (a local
 * or content-url landscape). The file is the landscape's manifest in relaxed JSON (as
 * [NativeLandscapeDescription] reads it). It is read and added to the catalogue at start; the task
 * finishes on the main thread's next turn.
 */
class LandscapeImportTask(val url: String) : RsTask() {
    private var landscapeId: String? = null

    fun getLandscapeId() = landscapeId

    override fun doStart() {
        val error = try {
            val text = Platform.getInstance().context.contentResolver.openInputStream(Uri.parse(url))!!.use { it.reader().readText() }
            val info = NativeLandscapeDescription(text).createInfo()
            if (info.id.isEmpty()) RsError("landscapeImport", "no landscape id in $url") else {
                LandscapeInfoCollection.put(LandscapeInfo(url, info.manifest))
                landscapeId = url
                null
            }
        } catch (e: Exception) {
            RsError("landscapeImport", "$url: ${e.message}")
        }
        Clock.mainThread().post {
            if (!isFinished) if (error == null) done() else errorFinish(error)
        }
    }
}
