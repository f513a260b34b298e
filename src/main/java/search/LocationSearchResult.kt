package search

/** The location a location search found, or null when the search was left. */
class LocationSearchResult(val locationId: String?)
