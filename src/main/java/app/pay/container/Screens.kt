/*
 * Wires the screen factories. Nearly every factory takes the same pair: ViewModelDependencies for
 * what its view models need, and UiEnvironment for theme, screen metrics, design system and
 * context. The profile, web payment and banner factories are the ones with extra or different
 * inputs. ImageLoader reads through ImageCache, and ViewModelDependencies holds an ImageLoader
 * too.
 */
package app.pay.container

import android.content.Context
import design.DesignSystem
import theme.DefaultTheme

// Screen factories and what they share.

class SandboxScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val uiEnvironment: UiEnvironment,
)

class ImageLoader(private val imageCache: ImageCache)
class ImageCache(private val appContext: Context)

class CheckoutScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val uiEnvironment: UiEnvironment,
)

class ProductScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val uiEnvironment: UiEnvironment,
)

class PaymentMethodsScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val uiEnvironment: UiEnvironment,
)

class CardsScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val uiEnvironment: UiEnvironment,
)

/**
 * Alone among the factories, it also reads UserStorage.
 */
class ProfileScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val uiEnvironment: UiEnvironment,
    private val userStorage: UserStorage,
)

class ResultScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val uiEnvironment: UiEnvironment,
)

/**
 * Needs the SDK version, the deeplink config and the context in addition to the usual pair.
 */
class WebPaymentScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val sdkVersionProvider: SdkVersionProvider,
    private val uiEnvironment: UiEnvironment,
    private val deeplinkConfig: DeeplinkConfig,
    private val appContext: Context,
)

class ColorSchemeHolder
class ThemeStorage
class ThemeRepository(private val themeStorage: ThemeStorage)

class ErrorScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val uiEnvironment: UiEnvironment,
)

/**
 * Bundles the look and device facts that screens share, so each factory receives them as one
 * value.
 */
class UiEnvironment(
    private val theme: DefaultTheme,
    private val screenMetrics: ScreenMetrics,
    private val designSystem: DesignSystem,
    private val appContext: Context,
)

class ScreenMetrics(private val appContext: Context)

/**
 * Takes no UiEnvironment; it gets the design system and context directly and loads images through
 * ImageLoader.
 */
class BannerScreenFactory(
    private val imageLoader: ImageLoader,
    private val viewModelDependencies: ViewModelDependencies,
    private val designSystem: DesignSystem,
    private val appContext: Context,
)

class LoadingScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val uiEnvironment: UiEnvironment,
)

class SubscriptionScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val uiEnvironment: UiEnvironment,
)

class ConfirmationScreenFactory(
    private val viewModelDependencies: ViewModelDependencies,
    private val uiEnvironment: UiEnvironment,
)

/**
 * Gathers what the view models need: request headers, theme storage, deeplink config, SDK version,
 * metrics, images and the app context.
 */
class ViewModelDependencies(
    private val headersFactory: HeadersFactory,
    private val themeStorage: ThemeStorage,
    private val deeplinkConfig: DeeplinkConfig,
    private val sdkVersionProvider: SdkVersionProvider,
    private val metricsSender: MetricsSender,
    private val imageLoader: ImageLoader,
    private val appContext: Context,
)
