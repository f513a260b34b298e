/*
 * Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
 */
package viewutil

import android.view.View

object ViewUtils {
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
