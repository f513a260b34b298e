package view

import landscape.LandscapeController
import landscape.actions.LandscapeActionsPanel
import window.WindowModel

/** The window's screen: it holds the landscape actions panel. */
open class YoWindowScreen(private val windowModel: WindowModel, landscapeController: LandscapeController) :
    Screen(landscapeController) {
    /** 0 while nothing covers the landscape. */
    private var state = 0
    val landscapeActionsPanel = LandscapeActionsPanel(this)

    init {
        addChild(landscapeActionsPanel)
        landscapeController.panel = landscapeActionsPanel
    }

    fun getWindowModel() = windowModel

    fun getState() = state

    fun setState(value: Int) {
        state = value
    }
}
