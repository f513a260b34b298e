package app.main

import rs.core.task.RsTask

/** Imports a shared landscape file from its url; the landscape's id once imported. */
class LandscapeImportTask(val url: String) : RsTask() {
    private var landscapeId: String? = null

    fun getLandscapeId() = landscapeId
}
