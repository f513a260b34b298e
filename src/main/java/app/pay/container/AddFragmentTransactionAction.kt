/*
 * Fills a fragment transaction: the navigator prepares it first, then the root fragment is added
 * to the container, tagged with its class simple name.
 */
package app.pay.container

import androidx.fragment.app.FragmentTransaction

internal class AddFragmentTransactionAction(
    private val navigator: Navigator,
    private val fragment: RootFragment,
) : Function1<FragmentTransaction, Unit> {

    override fun invoke(transaction: FragmentTransaction) {
        navigator.prepareTransaction(transaction)
        transaction.add(
            R.id.container,
            fragment,
            RootFragment::class.java.simpleName,
        )
    }
}
