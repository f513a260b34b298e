/*
 * Gives a window a session for its current location, with an editor whose landscape id is read
 * from and written to the landscape manager.
 */
package app.window

import yo.lib.mp.model.YoModel

/** The window's sessions: current() is the one of the location the window shows. */
class WindowSessions(private val window: AndroidWindow) {
    /**
     * Builds a new session on each call; checkNotNull throws IllegalStateException when the
     * location has no id.
     */
    fun current() = WindowSession(checkNotNull(window.model.location.getId()))
}

/** The window's view of one location. */
class WindowSession(val locationId: String) {
    private val editor = SessionEditor(this)

    /**
     * Always returns the editor made with the session, despite the nullable type.
     */
    fun findEditor(): SessionEditor? = editor
}

class SessionEditor(session: WindowSession) {
    private val flags = SessionFlags()

    /** The location's landscape, shared by every window that shows the location. */
    private val shared = LandscapeIdEditor(
        { YoModel.landscapeManager.findLandscapeIdForLocationId(session.locationId) },
        { YoModel.landscapeManager.selectLandscape(session.locationId, it) })

    fun sharedEditor() = shared

    fun flags() = flags

    /** Ends the edit: the shared edits are applied already; the session is clean again. */
    fun apply() {
        flags.dirty = false
    }
}

class SessionFlags {
    var dirty = false
}

/** Edits a stored landscape id: setLandscapeId() then apply() writes it. */
class LandscapeIdEditor(private val read: () -> String, private val write: (String) -> Unit) {
    private var edited: String? = null

    /**
     * An unapplied edit takes the place of the stored id.
     */
    fun landscapeId() = edited ?: read()

    fun setLandscapeId(id: String) {
        edited = id
    }

    fun apply() {
        // Writes only if an id was set, then clears it, so a second apply writes nothing.
        edited?.let(write)
        edited = null
    }
}
