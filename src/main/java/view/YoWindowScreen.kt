/*
 * Builds the window screen at construction time. It adds the landscape actions panel and then the
 * alarm button as children, and registers the panel on the landscape controller. doLayout sizes
 * the alarm button and pins it to the stage's right edge, leaving its y unchanged. The state value
 * is stored as given, with no checks.
 */
package view

import landscape.LandscapeController
import landscape.actions.LandscapeActionsPanel
import rs.lib.mp.ui.Panel
import window.WindowModel

/** The window's screen: it holds the landscape actions panel and, at its top right, the alarm button. */
open class YoWindowScreen(private val windowModel: WindowModel, landscapeController: LandscapeController) :
    Screen(landscapeController) {
    /** 0 while nothing covers the landscape. */
    private var state = 0
    val landscapeActionsPanel = LandscapeActionsPanel(this)
    /** Its tap opens the alarm list (MainController hands it to the navigation). */
    val alarmButton = Panel().apply { name = "alarmButton" }

    init {
        addChild(landscapeActionsPanel)
        addChild(alarmButton)
        // This hands the controller the same panel instance that was just added as a child.
        landscapeController.panel = landscapeActionsPanel
    }

    override fun doLayout() {
        val stage = requireStage()
        // The side is 44 density-independent units. For example, at density 2 it is 88 px, and on
        // a stage 1080 wide the button's x is 992.
        val size = 44 * stage.getDisplayMetrics().density
        alarmButton.setSize(size, size)
        alarmButton.x = stage.width - size
    }

    fun getWindowModel() = windowModel

    fun getState() = state

    fun setState(value: Int) {
        state = value
    }
}
