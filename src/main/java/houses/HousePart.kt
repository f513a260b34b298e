/*
 * Gives an arena's houses a base lifecycle for subclasses to hook into. Attach runs a one-time
 * init, then the per-attach hook, then a preload task whose finish is passed back. Dispose tears
 * down the child parts before the house itself. Left and right record the house's horizontal span,
 * and the companion gives room-light hours that all houses share.
 */
package houses

import rs.core.task.CompositeTask
import rs.core.task.Task
import rs.lib.mp.pixi.Container
import spine.ValueRange
import stage.Part

/**
 * A house of an arena at [distance], spanning left to right in x, with its own container and
 * parts. On the arena's first attach it runs doInit; each attach runs doAttach and then its
 * preload task (doCreatePreloadTask, doPreloadFinished); detach runs doDetach, dispose doDestroy.
 */
open class HousePart(name: String, val distance: Float) : Part() {
    var left = 0f
    var right = 0f
    private val content = Container().apply { this.name = name }
    private val parts = mutableListOf<Part>()
    /**
     * Ensures doInit runs only on the first attach, and that doDestroy runs only if doInit ran.
     */
    private var isInitialized = false

    fun setStartX(value: Float) {
        left = value
    }

    fun setEndX(value: Float) {
        right = value
    }

    fun container() = content

    /**
     * Returns the same container as container().
     */
    fun view() = content

    fun ownerLandscape() = checkNotNull(arena) { "house part not in an arena" }.landscape

    fun addPart(part: Part) {
        // The part takes the house's arena as it is at this moment, so a part added before the
        // house is in an arena gets a null arena.
        part.arena = arena
        parts.add(part)
    }

    override fun attach() {
        if (!isInitialized) {
            isInitialized = true
            doInit()
        }
        doAttach()
        val task = doCreatePreloadTask()
        // The listener is added before start, so doPreloadFinished is still called when the task
        // finishes during start().
        task.onFinishSignal.add { doPreloadFinished(task) }
        task.start()
    }

    override fun detach() {
        doDetach()
    }

    override fun dispose() {
        // Child parts are disposed before doDestroy and the base dispose.
        parts.forEach { it.dispose() }
        if (isInitialized) doDestroy()
        super.dispose()
    }

    protected open fun doInit() {
    }

    protected open fun doAttach() {
    }

    protected open fun doDetach() {
    }

    protected open fun doDestroy() {
    }

    protected open fun doCreatePreloadTask(): Task = CompositeTask()

    protected open fun doPreloadFinished(preloadTask: Task) {
    }

    companion object {
        /** The hours a room's light goes on. */
        fun lightOnHours() = ValueRange(17f, 21f)

        /** The hours a room's light goes off, past 24 for after midnight. */
        fun lightOffHours() = ValueRange(22f, 26f)
    }
}
