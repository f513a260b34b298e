/*
 * Puts the actor into the sitting pose, queues a callback that applies the state and throws on
 * failure, then runs children.
 */
package app.scenario

import pose.PoseType
import script.LandscapeActionBase

class Stick2Action(private val state: String) : LandscapeActionBase("stick2") {
    override fun doStart() {
        this.applyPose(PoseType.SIT)
        this.addCallback {
            check(this.requireActor().applyState(this.state))
        }
        this.runChildren()
    }
}
