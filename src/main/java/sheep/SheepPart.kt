/*
 * Declares SheepPart, a Part that overrides none of Part's hooks.
 */
package sheep

import stage.Part

class SheepPart : Part()
