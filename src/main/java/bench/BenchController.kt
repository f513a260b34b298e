/*
 * Holds the landscape view it was created for, with no behaviour of its own.
 */
package bench

import landscape.LandscapeView

class BenchController(val view: LandscapeView)
