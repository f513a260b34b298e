// Stand-in for Firebase Dynamic Links, which no registry serves and whose service is gone: it makes
// the short link itself from the long link and the domain prefix, and completes a real Play services
// Task with it (or with the error of a link that is not an http(s) url).
package com.google.firebase.dynamiclinks

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseDynamicLinks private constructor() {
    fun createDynamicLink() = DynamicLink.Builder()

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DynamicLink private constructor() {
    class Builder {
        private var link: Uri? = null
        private var domainUriPrefix: String? = null

        fun setLink(link: Uri) = apply { this.link = link }
        fun setDomainUriPrefix(prefix: String) = apply { domainUriPrefix = prefix }
        /**
         * This stub ignores the Android and iOS parameters, unlike Firebase, which adds them to
         * the link's query.
         */
        fun setAndroidParameters(parameters: AndroidParameters) = this
        fun setIosParameters(parameters: IosParameters) = this

        /** suffix 2 (short) gives a 4-character path, any other (unguessable) 17. */
        fun buildShortDynamicLink(suffix: Int): Task<ShortDynamicLink> {
            val source = TaskCompletionSource<ShortDynamicLink>()
            val link = link
            val prefix = domainUriPrefix
            if (link == null || prefix == null || link.scheme !in setOf("http", "https") || link.host.isNullOrEmpty()) {
                source.setException(IllegalArgumentException("Bad link: $link"))
                return source.task
            }
            val length = if (suffix == 2) 4 else 17
            val code = Integer.toUnsignedString(link.toString().hashCode(), 36).padStart(length, '0').takeLast(length)
            val shortLink = Uri.parse("$prefix/$code")
            source.setResult(object : ShortDynamicLink {
                override val shortLink = shortLink
                override val previewLink: Uri = shortLink.buildUpon().appendQueryParameter("d", "1").build()
            })
            return source.task
        }
    }

    class AndroidParameters private constructor() {
        class Builder {
            fun setMinimumVersion(version: Int) = this
            fun build() = AndroidParameters()
        }
    }

    class IosParameters private constructor() {
        class Builder(bundleId: String) {
            fun build() = IosParameters()
        }
    }
}

interface ShortDynamicLink {
    val shortLink: Uri?
    val previewLink: Uri?
}
