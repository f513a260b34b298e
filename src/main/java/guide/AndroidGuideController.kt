package guide

import app.window.AndroidWindow
import guidance.GuideController

/** The guide of an Android window. */
class AndroidGuideController(val window: AndroidWindow) : GuideController()
