/*
 * Retrofit endpoints for mail folder operations: create, delete, detail, empty, list and rename.
 * Each is a POST with a FolderData request body and returns a raw JsonElement.
 */
package br.com.obnelia.appmail.requests.retrofit.service;

import com.google.gson.JsonElement;

import br.com.obnelia.appmail.requests.retrofit.data.FolderData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FolderService {
    @POST("[folder_create]")
    Call<JsonElement> create(@Body FolderData.FolderCreateRequest folderCreateRequest);

    @POST("[folder_delete]")
    Call<JsonElement> delete(@Body FolderData.FolderDeleteRequest folderDeleteRequest);

    @POST("[folder_detail]")
    Call<JsonElement> detail(@Body FolderData.FolderDetailRequest folderDetailRequest);

    @POST("[empty_folder]")
    Call<JsonElement> empty(@Body FolderData.EmptyFolderRequest emptyFolderRequest);

    @POST("[folders]")
    Call<JsonElement> folders(@Body FolderData.FoldersRequest foldersRequest);

    /**
     * Sends the same HTTP request as folders, with the same path, method and body type, so any
     * difference lies in how callers use the response.
     */
    @POST("[folders]")
    Call<JsonElement> fullFolders(@Body FolderData.FoldersRequest foldersRequest);

    @POST("[folder_rename]")
    Call<JsonElement> rename(@Body FolderData.FolderRenameRequest folderRenameRequest);
}
