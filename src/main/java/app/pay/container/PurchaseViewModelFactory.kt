/*
 * Supplies ViewModelProvider with purchase view models tied to one purchase id.
 */
package app.pay.container

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.rustore.sdk.pay.model.PurchaseId

internal class PurchaseViewModelFactory(
    private val purchaseId: PurchaseId,
) : ViewModelProvider.Factory {

    /**
     * Ignores modelClass; each call builds a new PurchaseViewModel.
     */
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
    ): T = PurchaseViewModel(purchaseId = purchaseId) as T
}
