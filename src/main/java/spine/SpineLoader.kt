/*
 * loadActor builds and configures the actor, starts its load task and returns the actor before
 * loading ends; onLoaded runs only if the load succeeds.
 */
package spine

import stage.Arena

/** Makes spine actors of an arena and loads their skeletons. */
class SpineLoader(private val arena: Arena) {
    /** The actor, at once; [onLoaded] runs once its skeleton is loaded. */
    fun loadActor(directory: String, name: String, skeletonName: String, skinName: String, scale: Float, onLoaded: (SpineActor) -> Unit): SpineActor {
        val actor = SpineActor(arena, skeletonName)
        actor.setDirectory(directory)
        actor.setName(name)
        actor.setSkin2(skinName)
        actor.setScale(scale)
        // checkNotNull fails with IllegalStateException when createLoadTask gives no task.
        val task = checkNotNull(actor.createLoadTask())
        task.onFinishSignal.add { if (task.isSuccess) onLoaded(actor) }
        task.start()
        return actor
    }
}
