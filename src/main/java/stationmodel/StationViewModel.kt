/*
 * start runs the update at once, then the update posts itself again every UPDATE_MS (1000 ms)
 * until stop or onCleared removes it.
 */
package stationmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import station.StationState

/**
 * Holds the station state. While started, it reads [source] now and then on the main looper: the
 * state is loading while the source has no data, and the data once it has.
 */
class StationViewModel : ViewModel() {
    private val state = MutableLiveData(StationState(true, null))
    private val handler = Handler(Looper.getMainLooper())
    private val update = object : Runnable {
        override fun run() {
            val data = source()
            // No data means loading, so the screen shows loading until source returns something.
            state.value = StationState(data == null, data)
            handler.postDelayed(this, UPDATE_MS)
        }
    }

    fun state(): LiveData<StationState> = state

    fun start() {
        // Removing first keeps repeated start calls from running two update loops. update then
        // runs on the caller's thread, and LiveData's value setter requires the main thread.
        handler.removeCallbacks(update)
        update.run()
    }

    fun stop() {
        handler.removeCallbacks(update)
    }

    override fun onCleared() {
        stop()
    }

    companion object {
        const val UPDATE_MS = 1000L

        /**
         * The current weather of the selected location, null while nothing is loaded.
         */
        var source: () -> StationData? = { null }
    }
}
