/*
 * Steps wait in one queue, and runChildren takes them in order. It runs callbacks inline and stops
 * at the first child it starts. That child's finish signal calls onChildFinish, which clears
 * current and resumes the queue, or passes the child's error or cancellation up. tick reaches the
 * running child first, then doTick, then the duration check.
 */
package script

import pose.PoseType
import rs.core.RsError
import rs.core.task.RsTask
import stage.Actor

/**
 * A step of a scenario, played by [actor]. Its callbacks and children run one after another
 * (runChildren); a child without an actor gets this one's, and its finish callback runs when it
 * is done. The action finishes when its steps are done, when finish() is called or, with a
 * duration, once that many ms have been ticked. A callback that throws fails the action.
 */
open class LandscapeActionBase(val name: String? = null) : RsTask() {
    private class Child(val action: LandscapeActionBase, val onFinish: (() -> Unit)?)

    var actor: Actor? = null
    private var durationMs = 0
    private var elapsedMs = 0
    /**
     * Holds both plain callbacks and Child entries in the order added; each is removed as it runs,
     * so it runs once.
     */
    private val steps = ArrayDeque<Any>()
    private var current: Child? = null

    fun setDuration(ms: Int) {
        durationMs = ms
    }

    fun requireActor(): Actor = checkNotNull(actor) { "action has no actor" }

    fun addCallback(callback: () -> Unit) {
        steps.add(callback)
    }

    fun addChild(child: LandscapeActionBase, onFinish: (() -> Unit)? = null) {
        steps.add(Child(child, onFinish))
    }

    fun applyPose(pose: PoseType) {
        requireActor().pose = pose
    }

    override fun doStart() {
        runChildren()
    }

    fun runChildren() {
        // For steps [a, child, b]: a runs, child starts and the loop stops, and b waits until the
        // child finishes. A callback that fails the action also stops the loop.
        while (isRunning && current == null) {
            val step = steps.removeFirstOrNull()
            if (step == null) {
                onChildrenDone()
                return
            }
            if (step is Child) {
                current = step
                step.action.actor = step.action.actor ?: actor
                step.action.onFinishSignal.add { onChildFinish(step) }
                step.action.start()
            } else {
                @Suppress("UNCHECKED_CAST")
                guard(step as () -> Unit)
            }
        }
    }

    fun tick(dt: Int) {
        if (!isRunning) return
        elapsedMs += dt
        current?.action?.tick(dt)
        if (isRunning) doTick(dt.toLong())
        // With a 500 ms duration and 200 ms ticks the action finishes on the third tick (600 ms);
        // a duration of 0 sets no limit.
        if (isRunning && durationMs > 0 && elapsedMs >= durationMs) finish()
    }

    /** Called when the steps are done; the action finishes. */
    protected open fun onChildrenDone() {
        done()
    }

    protected open fun doTick(dt: Long) {
        doTick()
    }

    protected open fun doTick() {
    }

    fun finish() {
        if (isFinished) return
        val child = current
        // done() comes first, so if the cancelled child reports finishing, onChildFinish returns
        // at once instead of resuming the queue.
        done()
        child?.action?.cancel()
    }

    override fun doCancel() {
        current?.action?.cancel()
    }

    private fun onChildFinish(step: Child) {
        current = null
        if (!isRunning || isCancelled) return
        val error = step.action.error
        when {
            error != null -> errorFinish(error)
            step.action.isCancelled -> cancel()
            else -> {
                step.onFinish?.let { guard(it) }
                runChildren()
            }
        }
    }

    private fun guard(callback: () -> Unit) {
        try {
            callback()
        } catch (e: IllegalStateException) {
            errorFinish(RsError("action", e.message))
        }
    }
}
