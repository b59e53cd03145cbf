/*
 * Checks JSON text against a named schema from assets and returns true only when validation
 * succeeds. Parsed schemas go into a shared cache on first use. Any exception, whether from
 * parsing the data, parsing the schema or validating, is printed and gives false.
 */
package uol.validation

import android.content.Context
import com.fasterxml.jackson.databind.JsonNode
import com.github.fge.jackson.JsonLoader

class JsonDataValidator(context: Context) {

    private val schemaLoader = AssetSchemaLoader(context)
    /**
     * Each instance builds its own factory, so the custom formats and the schema scheme are ready
     * before the first validation.
     */
    private val factory = schemaLoader.buildFactory()

    companion object {
        // Parsed schemas, shared by all instances and keyed by schema name
        private val cache = mutableMapOf<String, JsonNode>()
    }

    @Synchronized
    fun validateJson(jsonData: String, nameJsonSchema: String): Boolean {
        try {
            val jsonNode = JsonLoader.fromString(jsonData)

            // The schema is stored only after it parses, so a schema that fails to parse is not
            // cached and is read again on the next call.
            if (!cache.containsKey(nameJsonSchema)) {
                val schemaValidationJson = schemaLoader.readSchemaText(nameJsonSchema)
                val schemaValidation = JsonLoader.fromString(schemaValidationJson)
                cache[nameJsonSchema] = schemaValidation
            }

            val report = factory
                    .getJsonSchema(cache[nameJsonSchema]!!).validate(jsonNode)
            return report.isSuccess
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
}
