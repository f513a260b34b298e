package yo.lib.mp.model.ui

/** What the landscape organizer ended with: the landscape picked, if any, and whether landscapes changed. */
class LandscapeOrganizerResult(
    val selectedLandscapeId: String?,
    val isLandscapeModified: Boolean = false,
    val isInvalidated: Boolean = false
)
