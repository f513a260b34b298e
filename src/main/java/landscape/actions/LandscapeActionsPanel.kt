/*
 * Shows a vertical stack, 7 units apart, of a category panel above an action buttons panel for the
 * current landscape's actions. While on stage it listens to the controller's switch signal and to
 * the current landscape's actions-change signal, and it moves the actions-change subscription to
 * the new landscape on each switch. Option changes and switches lead to a posted visibility check.
 * Selecting an action dispatches it, performs it under a "category/id" key and logs it to
 * analytics.
 */
package landscape.actions

import analytics.Analytics
import time.Clock
import device.DeviceInfo
import landscape.Landscape
import landscape.LandscapeController
import landscape.LandscapeSwitchEvent
import layout.VerticalLayout
import rs.core.event.Event
import rs.core.event.EventListener
import rs.core.event.EventSignal
import rs.lib.mp.ui.LayoutContainer
import rs.lib.mp.ui.Panel
import view.Screen
import view.YoWindowScreen
import window.WindowModel
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.ui.LandscapeAction
import kotlin.math.floor

open class LandscapeActionsPanel(val screen: Screen) : Panel() {
    private var updatePending = false
    private val actionEvents = EventSignal()
    private val container = LayoutContainer(VerticalLayout().apply { setGap(7) })

    init {
        name = "landscapeActionsContainer"
        container.name = "verticalContainer"
    }


    /**
     * Both children are created lazily and receive this panel; doInit adds them to the container.
     */
    private val categoryPanel by lazy { CategoryPanel(this) }
    private val buttonsPanel by lazy { ActionButtonsPanel(this) }

    /**
     * Id of category being represented
     */
    var categoryId: String = "main"
        set(value) {
            // Assigning the same id does nothing. When off stage, only the field changes, and
            // doStageAdded refreshes the children later.
            if (field == value) return
            field = value
            if (stage != null) {
                categoryPanel.updateCategory()
                buttonsPanel.update()
            }
        }

    private val panelName = "LandscapeActionsPanel"

    private val optionsListener = EventListener<Any?> { scheduleUpdate() }

    private fun onAvailableActionsChange() {
        buttonsPanel.update()
    }

    private fun onLandscapeSwitch(e: Event) {
        val switchEvent = e as LandscapeSwitchEvent
        // Moves the listener from the previous landscape to the current one, so only the current
        // landscape's action changes rebuild the buttons; a null side is skipped.
        switchEvent.previous?.onActionsChange?.remove(::onAvailableActionsChange)
        switchEvent.current?.onActionsChange?.add(::onAvailableActionsChange)
        updateVisibility()
        // While hidden, categoryId keeps its old value. Otherwise the id comes from the landscape
        // info's "categoryId" key or the manifest default, and setting it may refresh both
        // children before the explicit updates below.
        if (!isVisible()) return
        categoryId = landscape.requireInfo().getString("categoryId", requiredActions.defaultCategoryId)
        categoryPanel.update()
        buttonsPanel.update()
    }

    private val windowModel: WindowModel
        get() = (screen as YoWindowScreen).getWindowModel()

    private val model: LandscapeController
        get() = screen.getLandscapeController()

    val landscape: Landscape
        get() = screen.getLandscapeController().landscape


    private fun scheduleUpdate() {
        updatePending = true
        // The flag is set at once, but the visibility check runs later on the thread controller's
        // queue.
        threadController.post { updateVisibility() }
    }

    override fun getPanelName(): String {
        return panelName
    }

    override fun isActive(): Boolean {
        return super.isActive()
    }

    fun createButton(imageName: String, scale: Float = 1.2f): ActionButton {
        val button = ActionButton()
        button.setFocusable(true)
        val atlas = landscape.getAtlas()
        button.setSkin("transparent-round-button")
        val image = atlas.createImage(imageName)
        // For example, at density 2 the icon scale is 1.0, or 1.2 on TV or Android phone, and the
        // default scale factor then gives 1.2 or 1.44.
        image.scale = densityScale * .5f
        if (DeviceInfo.isTv()||DeviceInfo.isAndroidPhone()) {
            image.scale = densityScale * .6f
        }
        image.scale = image.scale * scale
        button.setIcon(image)
        button.validate()
        // At density 2 with scale 1.2 the size is floor(105.6) = 105; on phone or TV it becomes
        // floor(136.5) = 136.
        var size = floor(densityScale * 44f * scale)
        if (DeviceInfo.isAndroidPhone()) {
            size = floor(size * 1.3f)
        }
        else if (DeviceInfo.isTv()) {
            size = floor(size * 1.3f)
        }
        button.width = size
        button.height = size
        button.name = imageName
        button.setPadding(4 * densityScale)
        return button
    }

    override fun doDispose() {
        if (isInitialized()) {
            // Removal is posted to the main thread, where doInit added the listener, and runs only
            // if the panel was initialized.
            Clock.getMainThreadController().post { YoModel.options.onChange.removeListener(optionsListener) }
        }
    }

    override fun doInit() {
        interactive = true
        setFocusable(false)
        setAutoSize(true)
        container.addChild(categoryPanel)
        container.addChild(buttonsPanel)
        setContent(container)
        // The first scheduled update and the options listener both start on the main thread after
        // initialization.
        Clock.getMainThreadController().post {
            scheduleUpdate()
            YoModel.options.onChange.addListener(optionsListener)
        }
    }

    override fun doStageAdded() {
        super.doStageAdded()
        categoryPanel.update()
        buttonsPanel.update()

        // These subscriptions are paired with the removals in doStageRemoved.
        model.onSwitch.add(::onLandscapeSwitch)
        landscape.onActionsChange.add(::onAvailableActionsChange)
    }

    override fun doStageRemoved() {
        model.onSwitch.remove(::onLandscapeSwitch)
        landscape.onActionsChange.remove(::onAvailableActionsChange)
    }

    override fun setActive(value: Boolean) {
        // Both set the base panel, so the next change is not skipped; buttonsPanel follows.
        if (isActive() == value) return
        if (!value) {
            super.setActive(false)
            buttonsPanel.setActive(false)
        }
        else {
            super.setActive(true)
            buttonsPanel.setActive(true)
        }
        invalidate()
    }

    val requiredActions get() = landscape.requireInfo().manifest.requireActions

    override fun isVisible(): Boolean {
        return super.isVisible()
    }

    val densityScale get() = screen.requireStage().getDisplayMetrics().density

    /**
     * Matches the button padding set in createButton.
     */
    val padding get() = 4 * densityScale

    override fun setVisible(value: Boolean) {
        // Skipping unchanged values avoids redundant screen layout requests.
        if (super.isVisible() == value) return
        super.setVisible(value)
        screen.requestLayout()
    }

    /**
     * Runs the given landscape action within the current category.
     */
    fun selectAction(action: LandscapeAction) {
        // With category "main" and action id "x", the key is "main/x", used both to perform the
        // action and as the analytics id.
        val actionKey = "$categoryId/${action.id}"
        actionEvents.dispatch(Pair(categoryId, action))
        landscape.performAction(actionKey)
        val map = HashMap<String, String>()
        map["id"] = actionKey
        Analytics.logEvent("land_action", map)
    }

    fun setSelectedButton(index: Int) {
        buttonsPanel.selectButton(index)
    }

    /** Open while shown; back closes it. */
    fun isOpen() = isVisible()

    fun close() = setVisible(false)

    protected open fun updateVisibility() {
        // The panel is shown only after an update has been scheduled and the landscape manifest
        // has actions; on a YoWindowScreen it also needs state 0 and a window mode other than 2.
        val visible = updatePending && landscape.info?.manifest?.actions != null
        setVisible(visible)
        if (screen is YoWindowScreen) {
            setVisible(isVisible() && screen.getState() == 0 && windowModel.getMode() != 2)
        }
    }

    companion object

}
