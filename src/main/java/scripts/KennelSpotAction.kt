package scripts

import script.LandscapeActionBase

/** The dog's action at a kennel spot. */
class KennelSpotAction : LandscapeActionBase("kennel_spot")
