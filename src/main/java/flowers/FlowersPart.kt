/*
 * Declares a stage part with no members of its own.
 */
package flowers

import stage.Part

class FlowersPart : Part()
