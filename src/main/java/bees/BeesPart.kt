/*
 * Declares a stage part with no members of its own.
 */
package bees

import stage.Part

class BeesPart : Part()
