/*
 * Parses a landscape description into a LandscapeInfo with a Jackson mapper relaxed for
 * hand-written text. A missing name, type or id reads as an empty string through path().asText().
 * A missing "actions" block leaves the manifest without actions, so requireActions would throw.
 */
package yo.lib.mp.model.landscape

import com.fasterxml.jackson.core.json.JsonReadFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.json.JsonMapper
import yo.lib.mp.model.landscape.ui.LandscapeAction

/**
 * A built-in landscape described in relaxed JSON text: unquoted keys, trailing commas and line
 * breaks inside quoted values are read.
 */
class NativeLandscapeDescription(private val text: String) {
    fun createInfo(): LandscapeInfo {
        // readTree throws a Jackson processing exception on text it cannot parse; nothing here
        // catches it.
        val json = MAPPER.readTree(text)
        val manifest = LandscapeManifest(json.path("name").asText(), json.path("type").asText(), readActions(json.get("actions")))
        return LandscapeInfo(json.path("id").asText(), manifest)
    }

    /**
     * Null only when the key is absent; an explicit JSON null arrives as a NullNode, whose missing
     * "categories" give an empty list.
     */
    private fun readActions(json: JsonNode?): LandscapeActions? {
        json ?: return null
        // path on a missing key gives a MissingNode, which iterates as empty, so no "categories"
        // yields an empty list rather than an error.
        val categories = json.path("categories").map { category ->
            // A button's leading "@" or "#" marks it in the list; the action id follows it.
            val actions = category.path("buttons").map { LandscapeAction(it.asText().trimStart('@', '#')) }
            LandscapeActionCategory(category.path("id").asText(), actions)
        }
        return LandscapeActions(json.path("defaultCategoryId").asText(), categories)
    }

    private companion object {
        /**
         * Built once and shared by every description.
         */
        val MAPPER: JsonMapper = JsonMapper.builder()
            .enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES)
            .enable(JsonReadFeature.ALLOW_TRAILING_COMMA)
            .enable(JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS)
            .build()
    }
}
