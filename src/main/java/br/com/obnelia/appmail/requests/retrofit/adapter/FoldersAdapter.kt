/*
 * Reads the "folders" array, validates each element against the "folder" schema and converts the
 * valid ones, logging and skipping the rest. There is no per-element try, so an exception during
 * one conversion aborts the whole list. A missing "folders" key fails the call too.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.Gson
import com.google.gson.JsonObject

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.FolderData

import app.mail.log.Logger

class FoldersAdapter : Adapter<JsonObject, List<FolderData.Folder>> {
    override fun from(result: JsonObject): List<FolderData.Folder> {
        val jsonArray = result.getAsJsonArray("folders")
        val folders: MutableList<FolderData.Folder> = ArrayList()
        for (i in 0 until jsonArray.size()) {
            val el = jsonArray.get(i)
            if (AppMail.validatorJson.validateJson(el.toString(), SCHEMA_FOLDER)) {
                val folder = Gson().fromJson(el.toString(), FolderData.Folder::class.java)
                // The non-null assertion throws if conversion yields null, which ends the loop and
                // the call.
                folders.add(folder!!)
            } else {
                Logger.warn("Schema", "Not valid folder $el")
            }
        }
        return folders
    }

    companion object {
        const val SCHEMA_FOLDER = "folder"
    }
}
