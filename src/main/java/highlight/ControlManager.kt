/*
 * Keeps per-stage UI state for controls: the root, a lazily built theme, a shared variables map, a
 * FocusManager and an update signal. Controls call scheduleValidation, which queues them and
 * schedules one DeferredCall. When that call runs, validateAllControls drains the queue by
 * validating each queued control's whole tree, starting from its topmost Control ancestor.
 */
package highlight

import log.Logger
import rs.core.event.EventSignal
import rs.core.p
import rs.core.severe
import rs.core.thread.DeferredCall
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.Stage
import theme.ThemeInfo
import time.Clock

class ControlManager(private val stage: Stage) {
    private var root: RootControl? = null
    private var themeFactory: ThemeFactory = ThemeFactory.Default()
    private var validationThread: DeferredCall? = null
    private var validationQueue: ArrayList<Control>? = null
    /**
     * Built on the first getThemeInfo() and then cached, so setThemeFactory only has an effect if
     * it is called before that first read.
     */
    private val themeLazy = lazy { themeFactory.create() }
    /**
     * The JvmName stops the generated property getter from clashing on the JVM with the explicit
     * getUpdateEvent() method below.
     */
    @get:JvmName("updateEventSignal") val updateEvent = EventSignal()
    private val focusManager = FocusManager(this)
    private var variables: HashMap<String, Any?> = HashMap()

    /**
     * Climbs parents while they are Controls and returns the last one reached. For stage >
     * container > A > B, where A and B are Controls, B yields A. A control with no Control parent
     * yields itself.
     */
    private fun getTopmostControl(child: Control): Control {
        var prev: Control = child
        var next: Container? = child
        while (next != null) {
            next = next.parent
            if (next !is Control) {
                break
            }
            prev = next
        }
        return prev
    }

    private fun validateAllControls() {
        val queue = validationQueue ?: return
        val logLimit = 200
        var logCount = logLimit
        var longRun = false
        // Detaching the queue first sends controls scheduled during this pass to a fresh queue,
        // with a new schedule() call, instead of into this loop.
        validationQueue = null
        if (queue.size == 0) {
            return
        }
        // Limiting to not produce infinite loop
        while (true) {
            val control = queue[0]
            if (control.stage != null) {
                validateControlTree(queue, getTopmostControl(control))
            } else {
                queue.removeAt(0)
            }
            if (queue.size <= 0) {
                break
            }
            logCount -= 1
            // logCount starts at 200 and drops once per iteration. From the 30th iteration
            // (logCount 170) every further iteration logs an error. At the 200th the loop stops,
            // and the controls still queued go unvalidated because the queue is already detached.
            if (logCount <= logLimit - 30) {
                Logger.error(IllegalStateException("WARNING: UiManager.validateAllControls(), too many iterations, count=" + (logLimit - logCount)))
                longRun = true
            }
            if (logCount == 0) {
                Logger.error(IllegalStateException("Infinite loop, terminated"))
                break
            }
        }
        if (longRun) {
            p("validateAllControls done")
        }
    }

    private fun validateControlTree(list: ArrayList<Control>, targetControl: Control?) {
        val index = list.indexOf(targetControl)
        if (index != -1) {
            list.removeAt(index)
        }
        if (targetControl == null) {
            severe("RsControl.validateControlTree(), control is null")
            return
        }

        // A disposed control ends the walk, so its children are neither validated nor removed from
        // the queue here.
        if (targetControl.isDisposed) return
        if (targetControl.parent != null) {
            targetControl.validate()
        }

        var size = targetControl.children.size
        var i = 0
        while (i < size) {
            val child = targetControl.children[i] as? Control
            if (child != null) {
                validateControlTree(list, child)
            }
            i++
        }
    }

    fun dispose() {
        focusManager.reset()
        validationThread?.dispose()
        validationThread = null

        validationQueue?.clear()
        validationQueue = null
    }

    fun getDensity(): Float {
        return getThemeInfo().density
    }

    fun getFocusManager() : FocusManager {
        return focusManager
    }

    fun getUpdateEvent(): EventSignal {
        return updateEvent
    }

    fun getVariables(): HashMap<String, Any?> {
        return variables
    }

    /**
     * Stores the given map itself rather than a copy, so later changes the caller makes show
     * through getProperty.
     */
    fun setVariables(variables: HashMap<String, Any?>) {
        this.variables = variables
    }

    fun setRoot(root: RootControl?) {
        this.root = root
    }

    /**
     * A null key or a non-Float value gives NaN, while a missing key or a stored null gives 1F.
     */
    fun getFloatProperty(key: String?): Float {
        if (key == null) {
            return Float.NaN
        }
        val value = getProperty(key)
        if (value == null) {
            return 1F
        }
        else if (value !is Float) {
            return Float.NaN
        }
        return value
    }

    /**
     * Returns -1 for a null key, a missing key, a null value or any non-Int value.
     */
    fun getIntProperty(key: String?): Int {
        if (key == null) return -1
        val value = getProperty(key)
        if (value !is Int) return -1
        return value
    }

    fun getProperty(key: String): Any? {
        return variables[key]
    }

    fun getStage(): Stage {
        return stage
    }

    fun getRoot(): RootControl? {
        return root
    }

    fun getThemeInfo(): ThemeInfo {
        return themeLazy.value
    }

    /**
     * Creates the DeferredCall on first use and names it after the calling thread. A control that
     * is already queued returns early without scheduling again; otherwise it is appended and the
     * call is scheduled.
     */
    fun scheduleValidation(targetControl: Control) {
        var thread = validationThread
        if (thread == null) {
            thread = DeferredCall({ validateAllControls() }, "RsControl.validateAllControls(), thread=" + Clock.threadName())
            validationThread = thread
        }

        var queue = validationQueue
        if (queue == null) {
            queue = ArrayList()
            validationQueue = queue
        }
        if (queue.indexOf(targetControl) != -1) return
        queue.add(targetControl)

        thread.schedule()
    }

    fun getRequiredRoot(): RootControl {
        // Throws IllegalStateException when no root has been set or setRoot was given null.
        return checkNotNull(root)
    }

    fun notifyChanged() {
        updateEvent.dispatch(null)
    }

    fun setThemeFactory(factory: ThemeFactory) {
        this.themeFactory = factory
    }
}
