package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.d_2
import K7.i_2

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class FolderDetailAdapter : Adapter<i_2, FolderData.FolderDetail> {
    override fun from(result: i_2): FolderData.FolderDetail {

        val folderConverter = d_2()

        // One schema mismatch rejects the whole result with the raw JSON in the exception.
        if (AppMail.validatorJson.validateJson(result.toString(), SCHEMA_FOLDER_DETAIL)) {
            return folderConverter.m(result.toString(), FolderData.FolderDetail::class.java)
        } else {
            throw SchemaValidatorException(result.toString())
        }
    }

    companion object {
        const val SCHEMA_FOLDER_DETAIL = "folder-detail-result"
    }
}
