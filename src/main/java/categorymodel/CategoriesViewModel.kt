/*
 * Holds the categories screen's event signals; being a ViewModel, it outlives configuration
 * changes of its fragment.
 */
package categorymodel

import androidx.lifecycle.ViewModel
import rs.core.event.EventSignal

/** The categories fragment's events: its items, an item updated, opened, focused (its id), or acted on. */
class CategoriesViewModel : ViewModel() {
    val onItems = EventSignal()
    val onItemUpdate = EventSignal()
    val onItemOpen = EventSignal()
    val onItemId = EventSignal()
    val onItemAction = EventSignal()
}
