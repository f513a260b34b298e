/*
 * A base class whose subclasses receive the grant results of a permission request.
 */
package permission

/** Gets the results of a permission request. */
abstract class PermissionCallback {
    abstract fun onResult(grantResults: IntArray)
}
