package yo.lib.mp.model.ui

/** What the organizer ends with: the picked landscape (null: none), and whether landscapes changed. */
class LandscapeOrganizerResult(
    val selectedLandscapeId: String?,
    val isLandscapeModified: Boolean = false,
    val isInvalidated: Boolean = false
)
