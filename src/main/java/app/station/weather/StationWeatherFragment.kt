/*
 * Shows a weather station's state in a fragment as a loading indicator, a text title and an icon.
 * The state comes from a StationViewModel shared at activity scope. It is observed with
 * observeForever from view creation until view destruction, while the view model is started in
 * onStart and stopped in onStop. Each update hides the title and icon first, then shows them again
 * only when data is present.
 */
package app.station.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import uibase.BaseFragment
import station.StationState
import yo.app.R
import stationmodel.StationData
import stationmodel.StationViewModel
import rs.core.log
import weathericons.WeatherIconProvider
import viewutil.ViewUtils

class StationWeatherFragment : BaseFragment() {
    private lateinit var rootView: ViewGroup
    private lateinit var viewModel: StationViewModel
    /**
     * Kept as a single field so the same instance can be removed in onDestroyView.
     */
    private val dataObserver = Observer<StationState?> { onStateChanged(it) }

    private fun onStateChanged(state: StationState?) {
        // A null state throws IllegalStateException here.
        val stationState = checkNotNull(state)
        showState(stationState)
    }

    /**
     * Each of these views is looked up in rootView on every access, and !! throws if the layout
     * lacks the id.
     */
    private val loadingView: View
        get() = rootView.findViewById(R.id.loading)!!
    private val titleView: TextView
        get() = rootView.findViewById(R.id.title)!!
    private val iconView: ImageView
        get() = rootView.findViewById(R.id.icon)!!

    private fun showState(state: StationState) {
        ViewUtils.setVisible(loadingView, state.isLoading)
        // Title and icon are hidden first, so a state without data leaves only the loading view's
        // visibility in effect.
        ViewUtils.setVisible(titleView, false)
        ViewUtils.setVisible(iconView, false)
        val data = state.data
        if (data != null) showData(data as StationData)
    }

    private fun showData(data: StationData) {
        // put data into a view elements
        val visible = !data.text.isNullOrEmpty()
        ViewUtils.setVisible(titleView, visible)
        if (visible) {
            titleView.text = data.text
        }
        ViewUtils.setVisible(iconView, true)
        // The drawable id is an offset from the provider's base id: for example, iconIndex 4 gives
        // the base id plus 4.
        iconView.setImageResource(WeatherIconProvider.baseResId() + data.iconIndex)
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        log("StationWeatherFragment","doCreateView")
        rootView = inflater.inflate(R.layout.fragment_station_weather, container, false) as ViewGroup

        viewModel = ViewModelProviders.of(requireActivity())[StationViewModel::class.java]
        // observeForever ignores the fragment lifecycle, so only the removal in onDestroyView
        // stops updates.
        viewModel.state().observeForever(dataObserver)
        return rootView
    }

    override fun onDestroyView() {
        log("StationWeatherFragment","onDestroyView")
        viewModel.state().removeObserver(dataObserver)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        viewModel.start()
    }

    override fun onStop() {
        viewModel.stop()
        super.onStop()
    }
}
