package yo.lib.mp.model

import rs.core.event.EventSignal

/** The app's model. */
object YoModel {
    val options = YoOptions()
}

/** The user's options; onChange tells of a change. */
class YoOptions {
    val onChange = EventSignal()
}
