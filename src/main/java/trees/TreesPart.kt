/*
 * Declares TreesPart, a Part subclass that adds nothing of its own to Part.
 */
package trees

import stage.Part

class TreesPart : Part()
