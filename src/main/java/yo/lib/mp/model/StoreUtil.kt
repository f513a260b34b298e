/*
 * Gives the fixed link where the free app can be downloaded.
 */
package yo.lib.mp.model

object StoreUtil {
    /** Where the free app is downloaded. */
    fun getShortDownloadFreeUrl() = "https://share.example/download"
}
