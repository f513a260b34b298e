/*
 * Three chains. Metrics params go from storage through MetricsParamsProvider to both MetricsSender
 * and SdkParamsProvider. Analytics go from tracker to interactor to repository to AnalyticsApi,
 * with an event mapper and a clock. Experiments go from interactor to repository to
 * ExperimentsApi.
 */
package app.pay.container

// Metrics, analytics and experiments.

class MetricsParamsStorage
class MetricsParamsProvider(private val metricsParamsStorage: MetricsParamsStorage)
class MetricsSender(private val metricsParamsProvider: MetricsParamsProvider)
class SdkParamsProvider(private val metricsParamsProvider: MetricsParamsProvider)

class AnalyticsRepository(
    private val analyticsApi: AnalyticsApi,
    private val analyticsEventMapper: AnalyticsEventMapper,
)

class AnalyticsEventMapper

class AnalyticsInteractor(
    private val analyticsRepository: AnalyticsRepository,
    private val analyticsClock: AnalyticsClock,
)

class AnalyticsClock
class AnalyticsTracker(private val analyticsInteractor: AnalyticsInteractor)
class ExperimentsInteractor(private val experimentsRepository: ExperimentsRepository)
class ExperimentsRepository(private val experimentsApi: ExperimentsApi)
