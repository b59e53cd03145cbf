/*
 * Validates the whole response against the "folder-detail-result" schema; if it passes, the object
 * is turned back into text and parsed by a new Gson into FolderDetail. Otherwise a
 * SchemaValidatorException carries the JSON text.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.Gson
import com.google.gson.JsonObject

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class FolderDetailAdapter : Adapter<JsonObject, FolderData.FolderDetail> {
    override fun from(result: JsonObject): FolderData.FolderDetail {

        // A new Gson per call, not the shared converter the auth and login adapters use.
        val folderConverter = Gson()

        if (AppMail.validatorJson.validateJson(result.toString(), SCHEMA_FOLDER_DETAIL)) {
            return folderConverter.fromJson(result.toString(), FolderData.FolderDetail::class.java)
        } else {
            throw SchemaValidatorException(result.toString())
        }
    }

    companion object {
        const val SCHEMA_FOLDER_DETAIL = "folder-detail-result"
    }
}
