package viewmodel

import android.content.Intent

/** An activity a screen asks the host to open. */
class WindowTransitionState(val intent: Intent)
