/*
 * Lists landscapes by category from a view model owned by this fragment. On view creation it
 * builds params from the arguments once, subscribes to changes and draws the list. Each change
 * rebuilds the list, and the subscription is removed when the view is destroyed. Attach and detach
 * are relayed through signals.
 */
package yo.host.ui.landscape

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import args.ArgumentMap
import bundles.BundleConverter
import organizer.LandscapeOrganizerViewModel
import rs.core.event.EventDispatcher
import rs.core.event.EventListener
import rs.core.event.EventSignal
import yo.app.R

object ViewModelFactoryProvider {
    /**
     * NewInstanceFactory builds a view model through its public no-argument constructor.
     */
    fun getFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
}

/**
 * The landscape organizer: the catalogue's landscapes by category, the selected one marked; a tap
 * picks one, "More" asks for the category's full list. Its arguments are the view model's params.
 */
class LandscapeOrganizerFragment : Fragment() {
    val attachSignal = EventDispatcher<Fragment>()
    val detachSignal = EventDispatcher<Fragment>()
    /** Told before the organizer opens a native activity over the app, and after it closed. */
    val beforeActivityOpenSignal = EventSignal()
    val afterActivityClosedSignal = EventSignal()
    /**
     * A single listener instance is kept, so the same object that was added can later be removed.
     */
    private val changeListener = EventListener<Any?> { showList() }

    /**
     * Scoped to this fragment, it returns the same instance on each call and keeps it across
     * configuration changes.
     */
    private fun model() = ViewModelProvider(this, ViewModelFactoryProvider.getFactory()).get(LandscapeOrganizerViewModel::class.java)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // These dispatches run after super, once the fragment is already attached, or already
        // detached.
        attachSignal.dispatch(this)
    }

    override fun onDetach() {
        super.onDetach()
        detachSignal.dispatch(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_landscape_organizer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val vm = model()
        // Params are built from the arguments only the first time. A view model that survived a
        // recreation keeps the params it already has. requireArguments throws if the fragment has
        // no arguments.
        if (vm.params == null) {
            vm.updateParams(LandscapeOrganizerViewModel.createParams(ArgumentMap(BundleConverter.toMap(requireArguments()))))
        }
        // The list is redrawn whenever the view model changes.
        vm.onChange.add(changeListener)
        showList()
    }

    override fun onDestroyView() {
        // Removing the listener first stops showList from running against a destroyed view, where
        // requireView would throw.
        model().onChange.remove(changeListener)
        super.onDestroyView()
    }

    /** Back is not the organizer's own: its host closes it. */
    fun handleBackPressed() = false

    private fun showList() {
        val vm = model()
        // checkNotNull throws if the layout has no landscape_list.
        val list = checkNotNull(requireView().findViewById<LinearLayout>(R.id.landscape_list))
        list.removeAllViews()
        // groupBy keeps the order in which categories first appear. For example, items a(cat1),
        // b(cat2), c(cat1) give cat1: a, c and then cat2: b.
        for ((categoryId, items) in vm.categoryItems().groupBy { it.categoryId }) {
            // At most three rows are shown per category. For a category with five items you get
            // three rows plus its "More" button.
            for (item in items.take(3)) {
                val row = TextView(requireContext())
                // The selected landscape is marked with a bullet. Comparing against a null params
                // never matches.
                row.text = if (item.landscapeId == vm.params?.selectedLandscapeId) "• ${item.name}" else item.name
                row.setOnClickListener { vm.select(item.landscapeId) }
                list.addView(row)
            }
            val more = Button(requireContext())
            more.text = "More"
            more.setOnClickListener { vm.openCategory(categoryId) }
            list.addView(more)
        }
    }
}
