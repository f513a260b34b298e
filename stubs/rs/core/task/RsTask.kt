// Stand-in for the maker's core library (rs.core), which no registry serves: tasks.
package rs.core.task

import rs.core.RsError
import rs.core.event.EventDispatcher

typealias Task = RsTask

open class TaskEvent(val task: RsTask)

interface TaskBuilder {
    fun build(): Task
}

/**
 * A piece of work that starts once and finishes once: done, failed with an error, or cancelled.
 * On finish the callback runs, then the signal's listeners.
 */
open class RsTask {
    fun interface FinishCallback {
        fun onFinish(event: TaskEvent)
    }

    val onFinishSignal = EventDispatcher<TaskEvent>()
    var onFinishCallback: FinishCallback? = null

    var error: RsError? = null
        private set
    var isCancelled = false
        private set
    var isFinished = false
        private set
    private var isStarted = false

    val isRunning get() = isStarted && !isFinished
    val isSuccess get() = isFinished && !isCancelled && error == null

    fun start() {
        check(!isStarted) { "task started twice" }
        isStarted = true
        doStart()
    }

    /** Does the work; ends with done() or errorFinish(), now or later. */
    protected open fun doStart() {
    }

    protected open fun doCancel() {
    }

    /** The event that the finish callback and signal get. */
    protected open fun createFinishEvent() = TaskEvent(this)

    fun done() = finish()

    fun errorFinish(error: RsError) {
        this.error = error
        finish()
    }

    fun cancel() {
        if (isFinished) {
            return
        }
        isCancelled = true
        doCancel()
        finish()
    }

    private fun finish() {
        if (isFinished) {
            return
        }
        isFinished = true
        val event = createFinishEvent()
        onFinishCallback?.onFinish(event)
        onFinishSignal.dispatch(event)
    }
}

/**
 * Runs its children together and finishes when all of them have. A child that fails fails the
 * whole task and cancels the others, unless it was added with ignoreError.
 */
open class CompositeTask : RsTask() {
    private val children = mutableListOf<Pair<RsTask, Boolean>>()
    private var pending = 0

    fun add(task: RsTask, ignoreError: Boolean = false) {
        children.add(task to ignoreError)
    }

    fun addOrNot(task: RsTask?) {
        task?.let { add(it) }
    }

    /** Adds the children; runs when the task starts. */
    protected open fun doInit() {
    }

    override fun doStart() {
        doInit()
        pending = children.size
        if (pending == 0) {
            done()
            return
        }
        for ((child, ignoreError) in children.toList()) {
            child.onFinishSignal.add { onChildFinish(it.task, ignoreError) }
            if (!child.isRunning && !child.isFinished) {
                child.start()
            }
        }
    }

    private fun onChildFinish(child: RsTask, ignoreError: Boolean) {
        if (isFinished || isCancelled) {
            return
        }
        val childError = child.error
        if (!ignoreError && childError != null) {
            errorFinish(childError)
            cancelChildren()
            return
        }
        if (!ignoreError && child.isCancelled) {
            cancel()
            return
        }
        pending--
        if (pending == 0) {
            done()
        }
    }

    override fun doCancel() {
        cancelChildren()
    }

    private fun cancelChildren() {
        for ((child, _) in children) {
            child.cancel()
        }
    }
}

/**
 * Runs its tasks one after another, each once the one before has finished. A task that fails,
 * unless added with ignoreError, cancels the tasks waiting after it.
 */
class TaskQueue {
    private val tasks = ArrayDeque<RsTask>()

    fun add(task: RsTask, ignoreError: Boolean) {
        tasks.addLast(task)
        task.onFinishSignal.add { onFinish(task, ignoreError) }
        if (tasks.size == 1) task.start()
    }

    private fun onFinish(task: RsTask, ignoreError: Boolean) {
        tasks.remove(task)
        if (task.error != null && !ignoreError) {
            val waiting = tasks.toList()
            tasks.clear()
            waiting.forEach { it.cancel() }
        }
        tasks.firstOrNull()?.takeIf { !it.isRunning }?.start()
    }
}
