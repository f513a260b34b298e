/*
 * Declares an empty Part subclass.
 */
package misc

import stage.Part

class RegistryPart : Part()
