/*
 * The poses an actor can take.
 */
package pose

enum class PoseType { STAND, SIT }
