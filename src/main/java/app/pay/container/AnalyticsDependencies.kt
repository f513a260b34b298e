/*
 * Groups the parameter factory and sender needed to emit analytics events.
 */
package app.pay.container

internal class AnalyticsDependencies(
    val generalAnalyticsParametersFactory: GeneralAnalyticsParametersFactory,
    val analyticsSender: AnalyticsSender,
)
