package property

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Property delegates that call onSet with the new value on every assignment. */
object ObservableDelegate {
    fun <T> observable(initial: T, onSet: (T) -> Unit): ReadWriteProperty<Any?, T> {
        return object : ReadWriteProperty<Any?, T> {
            private var value = initial

            override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
                this.value = value
                onSet(value)
            }
        }
    }
}

typealias Observables = ObservableDelegate
