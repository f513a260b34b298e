/*
 * Notification classes built around one NotificationStorage that the scheduler, logger and
 * presenter all hold. The scheduler adds a channel factory, and the presenter the app context.
 */
package app.pay.container

import android.content.Context

// Notifications: channels, scheduling and presentation.

class NotificationChannelFactory
class NotificationStorage
class LaunchCounter

class NotificationScheduler(
    private val notificationChannelFactory: NotificationChannelFactory,
    private val notificationStorage: NotificationStorage,
)

class NotificationLogger(private val notificationStorage: NotificationStorage, private val sdkLogger: SdkLogger)
class NotificationPresenter(private val notificationStorage: NotificationStorage, private val appContext: Context)
