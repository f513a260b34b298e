// Stand-in for the maker's core library (rs.core), which no registry serves: events.
package rs.core.event

fun interface EventListener<T> {
    fun onEvent(value: T)
}

/** Dispatches values of type T to its listeners in the order they were added. */
open class EventDispatcher<T> {
    private class Entry<T>(val listener: EventListener<T>, val once: Boolean, val function: Any? = null)

    private val entries = mutableListOf<Entry<T>>()

    fun add(listener: EventListener<T>) {
        entries.add(Entry(listener, false))
    }

    fun addListener(listener: EventListener<T>) = add(listener)

    fun removeListener(listener: EventListener<T>) = remove(listener)

    fun subscribeListener(listener: EventListener<T>) = add(listener)

    fun listen(listener: EventListener<T>) = add(listener)

    fun unlisten(listener: EventListener<T>) = remove(listener)

    /** The listener is called on the next dispatch only. */
    fun once(listener: EventListener<T>) {
        entries.add(Entry(listener, true))
    }

    fun addOnce(listener: EventListener<T>) = once(listener)

    fun subscribe(function: (T) -> Unit) {
        entries.add(Entry({ function(it) }, false, function))
    }

    fun unsubscribe(function: (T) -> Unit) {
        entries.removeAll { it.function == function }
    }

    fun has(listener: EventListener<T>): Boolean = entries.any { it.listener == listener }

    fun isEmpty() = entries.isEmpty()

    fun remove(listener: EventListener<T>) {
        entries.removeAll { it.listener == listener }
    }

    fun removeAll() {
        entries.clear()
    }

    fun dispatch(value: T) {
        // A listener added or removed while dispatching takes effect from the next dispatch.
        for (entry in entries.toList()) {
            if (entry.once) {
                entries.remove(entry)
            } else if (entry !in entries) {
                continue
            }
            entry.listener.onEvent(value)
        }
    }
}

open class EventSignal : EventDispatcher<Any?>()

class Signal : EventSignal() {
    fun dispatch() = dispatch(null)
}

object Listeners {
    fun <T> create(function: (T) -> Unit): EventListener<T> = EventListener { function(it) }
}

open class Event

open class DeltaEvent(val delta: Any?) : Event()
