/*
 * Returns a new Jackson ObjectMapper with default settings on each call.
 */
package json

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper

/** Creates the mapper the SDK reads and writes JSON with. */
class JsonFactory {
    fun create(context: Context): ObjectMapper = ObjectMapper()
}
