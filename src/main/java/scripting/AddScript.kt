/*
 * Queues an action as a child step with no finish callback.
 */
package scripting

import script.LandscapeActionBase

/** Adds the action that runs a script as the next child. */
fun LandscapeActionBase.addScript(action: LandscapeActionBase) {
    addChild(action)
}
