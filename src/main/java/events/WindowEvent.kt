package events

import rs.core.task.RsTask
import rs.core.task.TaskEvent

/** The report of a window's preload: its task and the landscape it loaded, if any. */
class WindowEvent(task: RsTask, val landscapeId: String?) : TaskEvent(task)
