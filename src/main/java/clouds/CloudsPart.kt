/*
 * Declares a stage part with no members of its own.
 */
package clouds

import stage.Part

class CloudsPart : Part()
