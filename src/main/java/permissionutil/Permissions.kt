/*
 * isAllGranted returns true only if every result is PERMISSION_GRANTED, which includes an empty
 * array.
 */
package permissionutil

import android.content.pm.PackageManager

object Permissions {
    fun isAllGranted(grantResults: IntArray) = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
