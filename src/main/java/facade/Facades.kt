/*
 * Declares five facades. Each holds its interactor in a private constructor property and has no
 * public members.
 */
package facade

import app.pay.container.ApplicationInteractor
import app.pay.container.AvailabilityInteractor
import app.pay.container.PurchaseInteractor
import app.pay.container.SettingsInteractor
import app.pay.container.UserInteractor

// The SDK's public facades, each over its interactor.

class AvailabilityFacade(private val availabilityInteractor: AvailabilityInteractor)
class PurchaseFacade(private val purchaseInteractor: PurchaseInteractor)
class ApplicationFacade(private val applicationInteractor: ApplicationInteractor)
class UserFacade(private val userInteractor: UserInteractor)
class SettingsFacade(private val settingsInteractor: SettingsInteractor)
