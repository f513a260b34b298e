// Plain stand-in for the maker's engine, which no registry serves: the registry of actor
// containers (real state, no rendering).
package rs.lib.mp.gl.actor

object ActorSupport {
    val containers = mutableSetOf<ActorContainer>()

    fun register(container: ActorContainer) {
        containers.add(container)
    }
}
