/*
 * Extension helpers that let a script start or queue child actions, plus a sound hook for the
 * landscape view.
 */
package actor

import behavior.ActorScript
import landscape.LandscapeView
import script.LandscapeActionBase
import sound.LoopSound

/** Runs [action] next, at once when no action of the script is running. */
fun ActorScript.runAction(action: LandscapeActionBase) {
    addChild(action)
    // runChildren comes after addChild so the new child is already in the list when children are
    // run.
    runChildren()
}

/** Queues [action] after the script's queued actions. */
fun ActorScript.queueAction(action: LandscapeActionBase) {
    addChild(action)
}

/** Pans [sound] for the view; the view keeps no listener position here, so it stays centred. */
fun LandscapeView.syncSoundPan(sound: LoopSound) {
    sound.pan = 0f
}
