package component

import android.content.Context
import yo.lib.mp.model.YoModel

/** The app's parts: its model, and the application's context (set when the main fragment makes its view). */
object AppComponent {
    val model get() = YoModel
    lateinit var context: Context
}
