/*
 * Builds a plain vertical list of TextViews in code, one row per landscape id in the arguments.
 * Each row shows the manifest name from the landscape collection, or the id itself when the
 * landscape is unknown. A tap dispatches that row's item through the fragment's own view model.
 */
package categories

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import categorymodel.CategoriesViewModel
import org.json.JSONArray
import organizer.LandscapeCategoryItem
import yo.lib.mp.model.landscape.LandscapeInfoCollection

/**
 * The organizer's categories screen: every landscape of one category (arguments "categoryId" and
 * "categoryItem", a JSON array of landscape ids). A tap on one tells onItemOpen.
 */
class CategoriesFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is scoped to this fragment, so listeners must be attached to this same
        // instance to hear taps.
        val vm = ViewModelProvider(this).get(CategoriesViewModel::class.java)
        val args = requireArguments()
        // A missing argument gives an empty array and an empty list; malformed JSON throws
        // JSONException.
        val ids = JSONArray(args.getString("categoryItem") ?: "[]")
        val list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        for (i in 0 until ids.length()) {
            val id = ids.getString(i)
            // A missing categoryId gives an empty string. Example: an id with no entry in the
            // collection shows the id itself as its row text.
            val item = LandscapeCategoryItem(args.getString("categoryId") ?: "", id, LandscapeInfoCollection.getOrNull(id)?.manifest?.name ?: id)
            val row = TextView(requireContext())
            row.text = item.name
            row.setOnClickListener { vm.onItemOpen.dispatch(item) }
            list.addView(row)
        }
        return list
    }
}
