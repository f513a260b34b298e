/*
 * Builds one button per available action of the host's current category. It rebuilds only when the
 * list of action ids changes, and routes each tap back to the host to record the selection and run
 * the action.
 */
package landscape.actions

import layout.VerticalLayout
import rs.lib.mp.ui.LayoutContainer
import rs.lib.mp.ui.Panel

/** A column of buttons, one for each available action of the host's current category; a tap selects and runs it. */
class ActionButtonsPanel(private val host: LandscapeActionsPanel) : Panel() {
    private val column = LayoutContainer(VerticalLayout())
    var selectedIndex = -1
        private set

    val buttons: List<ActionButton>
        get() = column.children.filterIsInstance<ActionButton>()

    init {
        setAutoSize(true)
        setContent(column)
    }

    /** Makes the buttons again when the actions differ; none when the landscape has no such category. */
    fun update() {
        val categories = host.landscape.info?.manifest?.actions?.categories.orEmpty()
        val actions = categories.find { it.id == host.categoryId }?.actions.orEmpty().filter { it.isAvailable }
        // The check compares action ids with button names, so it relies on each created button
        // being named after its action's id. For example, ids [a, b] against buttons [a, b] leaves
        // everything as it is.
        if (actions.map { it.id } == buttons.map { it.name }) return
        buttons.forEach {
            it.removeFromParent()
            it.dispose()
        }
        // Indexes of the old buttons no longer apply, so the selection is cleared.
        selectedIndex = -1
        for ((index, action) in actions.withIndex()) {
            val button = host.createButton(action.id)
            // Each tap handler keeps its own index and action from this loop.
            button.onTap.add {
                host.setSelectedButton(index)
                host.selectAction(action)
            }
            // New buttons take on the panel's current active state.
            button.setActive(isActive())
            column.addChild(button)
        }
        column.invalidate()
    }

    override fun setActive(value: Boolean) {
        super.setActive(value)
        buttons.forEach { it.setActive(value) }
    }

    fun selectButton(index: Int) {
        selectedIndex = index
    }
}
