/*
 * Declares a stage part with no members of its own.
 */
package foxes

import stage.Part

class FoxesPart : Part()
