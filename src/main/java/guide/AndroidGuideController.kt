package guide

import app.landscape.trial.WindowHost
import app.window.AndroidWindow
import guidance.GuideController

/** The guide of an Android window; its tasks run in the window. */
class AndroidGuideController(override val window: AndroidWindow) : GuideController(), WindowHost
