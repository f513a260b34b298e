/*
 * Holds the SDK's reported type and the data sources for its name, type and version.
 */
package app.pay.container

import android.content.Context

/** What the SDK reports about itself. */
internal data class SdkInfo(val sdkType: String)

internal class SdkNameDataSource

/** The SDK type is read for this context. */
internal class SdkTypeDataSource(val context: Context)

internal class SdkVersionDataSource
