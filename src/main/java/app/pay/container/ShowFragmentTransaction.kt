/*
 * Fills a fragment transaction that swaps the overlay fragment into the container with custom
 * animations.
 */
package app.pay.container

import androidx.fragment.app.FragmentTransaction

internal class ShowFragmentTransaction(private val fragment: OverlayFragment) :
    Function1<FragmentTransaction, Unit> {

    override fun invoke(fragmentTransaction: FragmentTransaction) {
        // Must come before replace to apply; enter uses fragment_enter, the other three
        // fragment_exit.
        fragmentTransaction.setCustomAnimations(
            R.anim.fragment_enter,
            R.anim.fragment_exit,
            R.anim.fragment_exit,
            R.anim.fragment_exit,
        )
        fragmentTransaction.replace(
            R.id.container,
            fragment,
            OverlayFragment::class.java.simpleName,
        )
    }
}
