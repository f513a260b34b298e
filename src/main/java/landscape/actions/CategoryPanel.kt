/*
 * Shows the host's current category as a button, and a tap cycles the host to the next category in
 * the manifest's order.
 */
package landscape.actions

import rs.lib.mp.ui.Panel
import yo.lib.mp.model.landscape.LandscapeActionCategory

/** Shows the host's current category as a button with the category's image; a tap moves to the next category. */
class CategoryPanel(private val host: LandscapeActionsPanel) : Panel() {
    var category: LandscapeActionCategory? = null
        private set

    init {
        setAutoSize(true)
        onTap.add {
            // requireInfo throws when the landscape has no info.
            val categories = host.landscape.requireInfo().manifest.requireActions.categories
            // For example, with 3 categories a tap on index 2 wraps to index 0. A null or unknown
            // category gives index -1, which becomes 0, so a tap picks the first category.
            host.categoryId = categories[(categories.indexOf(category) + 1) % categories.size].id
        }
    }

    /** Reads the category again from the landscape. */
    fun update() = updateCategory()

    fun updateCategory() {
        val categories = host.landscape.info?.manifest?.actions?.categories.orEmpty()
        val category = categories.find { it.id == host.categoryId }
        this.category = category
        // The panel is hidden when the host's category id is not in the manifest.
        setVisible(category != null)
        // A new button is created on each update that finds the category.
        if (category != null) setContent(host.createButton(category.id))
    }
}
