/*
 * Declares an empty Part subclass.
 */
package overlay

import stage.Part

class OverlayPart : Part()
