/*
 * Ad classes that load nothing: the splash owner always reports not loaded, openDialog runs its
 * action immediately, and banner and popup disposal does nothing.
 */
package yo.lib.mp.model.ad

/** The app's ads; a plain stand-in, so no ad ever loads. */
class AdModel {
    private val nativeSplashOwner = NativeSplashOwner()

    fun getNativeSplashOwner() = nativeSplashOwner
}

/** Holds the native splash ad once loaded; it never loads here. */
class NativeSplashOwner {
    val isLoaded = false
}

/** Shows the native splash ad in a dialog; with no ad loaded it runs the action at once. */
class NativeSplashController {
    fun openDialog(action: () -> Unit) = action()
}

/** A banner ad; none ever loads. */
open class BannerController {
    open fun dispose() {
    }
}

/** A native popup ad; none ever loads. */
open class NativePopupAdController {
    open fun dispose() {
    }
}
