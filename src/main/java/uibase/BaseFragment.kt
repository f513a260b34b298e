/*
 * Routes the fragment's view creation through one abstract method. onCreateView passes its
 * inflater, container and saved state unchanged to doCreateView, which a subclass must implement.
 * Its return value becomes the fragment's view, and null means the fragment has none.
 */
package uibase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A fragment whose view is made by [doCreateView].
 */
abstract class BaseFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = doCreateView(inflater, container, savedInstanceState)

    abstract fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
}
