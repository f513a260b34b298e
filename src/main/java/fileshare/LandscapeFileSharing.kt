/*
 * Turns a landscape id into a shareable uri and wraps it in a chooser intent. A content url is
 * returned as it is. Any other id is parsed as a uri whose path must name an existing file, which
 * FileProvider then exposes under the given authority.
 */
package fileshare

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import i18n.LocalizedStrings
import java.io.File
import yo.lib.mp.model.landscape.LandscapeInfo

/** Shares the file of a local or content-url landscape. */
object LandscapeFileSharing {
    /** A content url as it is; a local landscape's file through the file provider of the authority. */
    fun getShareUri(context: Context, info: LandscapeInfo, authority: String): Uri {
        val uri = Uri.parse(info.id)
        if (LandscapeInfo.isContentUrl(info.id)) return uri
        // checkNotNull throws when the id has no path part; the next check throws when the path is
        // not a regular file.
        val file = File(checkNotNull(uri.path))
        check(file.isFile) { "no landscape file $file" }
        return FileProvider.getUriForFile(context, authority, file)
    }

    /** A chooser of the apps that take the file. */
    fun createShareIntent(uri: Uri): Intent {
        // The read grant lets the receiving app open the provider uri without holding storage
        // access of its own.
        val intent = Intent(Intent.ACTION_SEND).setType("application/octet-stream")
            .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return Intent.createChooser(intent, LocalizedStrings.get("Share"))
    }
}
