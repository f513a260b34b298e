/*
 * The organizer's state. It holds the params, the category list built from the catalogue, flags
 * set when items change, and callbacks for the result and for removal. The categories fragment
 * feeds events in through the handle methods, and select ends the organizer by passing a result
 * with those flags to the onResult callback.
 */
package organizer

import androidx.lifecycle.ViewModel
import args.ArgumentMap
import org.json.JSONArray
import rs.core.event.EventDispatcher
import rs.core.event.Signal
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.ui.LandscapeOrganizerResult

/** A landscape listed in one of the organizer's categories. */
data class LandscapeCategoryItem(val categoryId: String, val landscapeId: String, val name: String)

/**
 * The organizer's state: its params, the catalogue's landscapes by category, and the pick that ends
 * it with a result.
 */
class LandscapeOrganizerViewModel : ViewModel() {
    /** categoryId, when set, limits the list to one category. */
    class Params(val selectedLandscapeId: String?, val categoryId: String?)

    /**
     * Stays null until updateParams or reopen is called.
     */
    var params: Params? = null
        private set
    /** The items the categories fragment shows, and the id of the one it last reported. */
    val items = ArrayList<LandscapeCategoryItem>()
    var itemId: String? = null
        private set
    /** The params changed: the list is drawn again. */
    val onChange = Signal()
    private val moreClick = EventDispatcher<ArgumentMap?>()
    /**
     * isModified and isInvalidated are only ever set to true here, and select passes both along in
     * its result.
     */
    private var isModified = false
    private var isInvalidated = false
    private var onResult: ((LandscapeOrganizerResult) -> Unit)? = null
    private var onRemove: (() -> Unit)? = null

    fun moreClickSignal() = moreClick

    fun setOnResult(callback: (LandscapeOrganizerResult) -> Unit) {
        onResult = callback
    }

    fun setOnRemove(callback: () -> Unit) {
        onRemove = callback
    }

    /** Another category filter needs a fresh fragment; a new selection does not. */
    fun isRecreateRequired(params: Params) = params.categoryId != this.params?.categoryId

    fun updateParams(params: Params) {
        this.params = params
        onChange.dispatch()
    }

    /** Opened again while showing: the new params apply and the reported item is forgotten. */
    fun reopen(params: Params) {
        itemId = null
        updateParams(params)
    }

    fun categoryItems(): List<LandscapeCategoryItem> {
        val categoryId = params?.categoryId
        // Each landscape is filed under "native" or "custom" by isNative. A null category id keeps
        // every landscape in the list.
        return LandscapeInfoCollection.getAll()
            .map { LandscapeCategoryItem(if (it.isNative()) "native" else "custom", it.id, it.manifest.name) }
            .filter { categoryId == null || it.categoryId == categoryId }
    }

    /** Asks for the categories fragment with every landscape of the category. */
    fun openCategory(categoryId: String) {
        val ids = categoryItems().filter { it.categoryId == categoryId }.map { it.landscapeId }
        // The ids travel as a JSON array string under "categoryItem".
        moreClick.dispatch(ArgumentMap(mapOf("categoryId" to categoryId, "categoryItem" to JSONArray(ids).toString())))
    }

    fun select(landscapeId: String?) {
        // A null landscapeId is passed through as is, and nothing happens when no callback is set.
        onResult?.invoke(LandscapeOrganizerResult(landscapeId, isModified, isInvalidated))
    }

    fun handleItems(items: List<LandscapeCategoryItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    /** A landscape was edited in the categories fragment. */
    fun handleItemUpdate(item: LandscapeCategoryItem) {
        isModified = true
    }

    fun handleItemOpen(item: LandscapeCategoryItem) = select(item.landscapeId)

    fun handleItemId(id: String) {
        itemId = id
    }

    /** An item's action changed the catalogue, so the list the organizer holds is stale. */
    fun handleItemAction(item: LandscapeCategoryItem) {
        isInvalidated = true
    }

    companion object {
        fun createParams(options: ArgumentMap) =
            Params(options.getMap()["selectedLandscapeId"] as String?, options.getMap()["categoryId"] as String?)
    }
}
