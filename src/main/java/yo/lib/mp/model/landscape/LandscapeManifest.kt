/*
 * Models a landscape manifest with its optional actions, grouped into categories of actions.
 */
package yo.lib.mp.model.landscape

import yo.lib.mp.model.landscape.ui.LandscapeAction

class LandscapeManifest(val name: String, val type: String, val actions: LandscapeActions?) {
    /** The id of the landscape's cover picture; the built-in ones have none. */
    val coverId: String? = null
    /**
     * Use where actions must exist: a manifest built without an actions block throws
     * IllegalStateException "landscape has no actions" here.
     */
    val requireActions get() = checkNotNull(actions) { "landscape has no actions" }
}

/**
 * The actions a landscape offers, in categories, as its manifest's "actions" block lists them.
 */
class LandscapeActions(val defaultCategoryId: String, val categories: List<LandscapeActionCategory>)

class LandscapeActionCategory(val id: String, val actions: List<LandscapeAction>)
