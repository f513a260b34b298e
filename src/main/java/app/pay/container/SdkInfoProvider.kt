package app.pay.container

import app.pay.environment.SdkEnvironment

/** Builds the [SdkInfo] from the SDK type reported for the type data source's context. */
internal class SdkInfoProvider(
    sdkNameDataSource: SdkNameDataSource,
    private val sdkTypeDataSource: SdkTypeDataSource,
    sdkVersionDataSource: SdkVersionDataSource,
) {
    fun provide(): SdkInfo {
        // Looks up the environment config on every call, so the result follows the current config.
        val sdkType = SdkEnvironment.getInstance(sdkTypeDataSource.context).getConfig().sdkType
        return SdkInfo(sdkType)
    }
}
