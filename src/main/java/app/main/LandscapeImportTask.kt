/*
 * Turns a url into a catalogue entry. A photo gets a fixed picture manifest; any other url is read
 * through the content resolver and parsed. Either way the LandscapeInfo is stored under the url
 * itself, and getLandscapeId stays null until that put happens.
 */
package app.main

import android.net.Uri
import platform.Platform
import rs.core.RsError
import rs.core.task.RsTask
import time.Clock
import yo.lib.mp.model.landscape.LandscapeInfo
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.LandscapeManifest
import yo.lib.mp.model.landscape.NativeLandscapeDescription

/**
 * Imports a shared landscape file, or a photo, from its url; the landscape's id once imported is that
 * url (a local or content-url landscape). The file is the landscape's manifest in relaxed JSON (as
 * [NativeLandscapeDescription] reads it). It is read and added to the catalogue at start; the task
 * finishes on the main thread's next turn.
 */
class LandscapeImportTask(val url: String) : RsTask() {
    private var landscapeId: String? = null

    /** A photo, not a landscape file: it becomes a picture landscape of its own. */
    var isPhoto = false

    /**
     * Null before start, and after any read or parse that failed.
     */
    fun getLandscapeId() = landscapeId

    override fun doStart() {
        val error = if (isPhoto) add(LandscapeManifest("Photo", "picture", null)) else try {
            // The !! turns a null stream into an exception, which the catch below turns into an
            // RsError naming the url.
            val text = Platform.getInstance().context.contentResolver.openInputStream(Uri.parse(url))!!.use { it.reader().readText() }
            val info = NativeLandscapeDescription(text).createInfo()
            // A manifest without an id is rejected before anything is stored in the collection.
            if (info.id.isEmpty()) RsError("landscapeImport", "no landscape id in $url") else add(info.manifest)
        } catch (e: Exception) {
            RsError("landscapeImport", "$url: ${e.message}")
        }
        Clock.mainThread().post {
            // The isFinished check skips completion if the task already finished before the posted
            // block ran.
            if (!isFinished) if (error == null) done() else errorFinish(error)
        }
    }

    private fun add(manifest: LandscapeManifest): RsError? {
        LandscapeInfoCollection.put(LandscapeInfo(url, manifest))
        landscapeId = url
        return null
    }
}
