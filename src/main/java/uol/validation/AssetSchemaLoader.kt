package uol.validation

import android.content.Context
import com.github.fge.jsonschema.cfg.ValidationConfiguration
import com.github.fge.jsonschema.core.load.configuration.LoadingConfiguration
import com.github.fge.jsonschema.core.load.download.URIDownloader
import com.github.fge.jsonschema.library.DraftV4Library
import com.github.fge.jsonschema.main.JsonSchemaFactory
import com.github.fge.jsonschema.messages.JsonSchemaValidationBundle
import java.io.IOException
import java.io.InputStream
import java.net.URI

class AssetSchemaLoader(context: Context) {

    private val assets = context.assets

    /**
     * Every schema name maps to a JSON file under the assets' schemas folder, so the name address
     * resolves to schemas/address.json.
     */
    private fun schemaPath(name: String): String = "schemas/$name.json"

    private fun openStream(name: String): InputStream {
        val fullPath = schemaPath(name)
        return assets.open(fullPath)
    }

    private inner class AssetUriDownloader : URIDownloader {
        override fun fetch(source: URI): InputStream {
            var uri: String = source.toString()
            // Strips the scheme and the trailing character to get the asset name
            if (uri.startsWith("schema://")) {
                uri = uri.replace("schema://", "")
                uri = uri.substring(0, uri.length - 1)
            }
            return openStream(uri) ?: throw IOException("InputStream is null")
        }
    }

    fun buildFactory(): JsonSchemaFactory {

        // The library is immutable, so it is thawed, extended with the three format names that
        // schemas use in their format keyword, and frozen again.
        val defaultLibrary = DraftV4Library.get().thaw()
                .addFormatAttribute("uol-date", DateAttribute.instance)
                .addFormatAttribute("uol-url", UrlAttribute.instance)
                .addFormatAttribute("uol-email", EmailAttribute.instance)
                .freeze()

        // Each attribute puts its message key into this source, and the source is appended to the
        // standard bundle, so newMsg in the attributes finds text for those keys.
        val buildMessages = com.github.fge.msgsimple.source.MapMessageSource.newBuilder()
        DateAttribute.instance.registerMessages(buildMessages)
        UrlAttribute.instance.registerMessages(buildMessages)
        EmailAttribute.instance.registerMessages(buildMessages)

        val messageSource = buildMessages.build()

        val validationMessages = com.github.fge.msgsimple.load.MessageBundles.getBundle(JsonSchemaValidationBundle::class.java).thaw()
                .appendSource(messageSource).freeze()

        val configuration = ValidationConfiguration.newBuilder()
                .setDefaultLibrary("uol:validator#", defaultLibrary)
                .setValidationMessages(validationMessages)
                .freeze()

        // Routes the schema scheme to AssetUriDownloader while keeping the default loading
        // settings for other schemes.
        val removeSchemeMap = LoadingConfiguration.byDefault().thaw().addScheme("schema", AssetUriDownloader()).freeze()

        return JsonSchemaFactory.newBuilder()
                .setValidationConfiguration(configuration)
                .setLoadingConfiguration(removeSchemeMap)
                .freeze()
    }

    /**
     * On any failure it prints the stack trace and returns an empty string instead of throwing.
     * The use block closes the reader after reading.
     */
    fun readSchemaText(nameJsonSchema: String): String {
        val schemaPath = schemaPath(nameJsonSchema)
        return try {
            val stream = assets.open(schemaPath)
            stream.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
