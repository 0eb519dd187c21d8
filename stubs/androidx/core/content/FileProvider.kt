// Stand-in for AndroidX's FileProvider (getUriForFile alone): shares files of the app's cache folder
// as content:// Uris under the given authority.
package androidx.core.content

import android.content.Context
import android.net.Uri
import java.io.File

object FileProvider {
    fun getUriForFile(context: Context, authority: String, file: File): Uri {
        val root = context.cacheDir.canonicalFile
        val path = file.canonicalFile.toRelativeString(root)
        require(path.isNotEmpty() && !path.startsWith("..")) { "Failed to find configured root that contains $file" }
        return Uri.Builder().scheme("content").authority(authority).path("cache/$path").build()
    }
}
