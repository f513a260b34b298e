/*
 * Loads assets as tasks that finish through their loader; while the loader is disabled, requests
 * are queued, and enabling it completes them in order.
 */
package assets

import rs.core.task.RsTask

/** Loads assets by path; while disabled, started loads wait until it is enabled again. */
class AssetLoader {
    val loaded = mutableSetOf<String>()
    private val pending = mutableListOf<AssetTask>()
    private var enabled = true

    fun setEnabled(value: Boolean) {
        enabled = value
        // Iterates a copy because complete removes each task from pending.
        if (value) pending.toList().forEach { complete(it) }
    }

    fun load(path: String) = AssetTask(this, path)

    fun cancelAll() {
        // Cancelled tasks are dropped without being marked as loaded.
        pending.toList().forEach { it.cancel() }
        pending.clear()
    }

    internal fun request(task: AssetTask) {
        if (enabled) complete(task) else pending.add(task)
    }

    private fun complete(task: AssetTask) {
        pending.remove(task)
        loaded.add(task.path)
        task.done()
    }
}

class AssetTask(private val loader: AssetLoader, val path: String) : RsTask() {
    override fun doStart() {
        loader.request(this)
    }
}
