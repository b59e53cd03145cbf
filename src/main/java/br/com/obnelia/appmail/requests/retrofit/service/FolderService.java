package br.com.obnelia.appmail.requests.retrofit.service;

import K7.f_2;

import br.com.obnelia.appmail.requests.retrofit.data.FolderData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every operation is a POST carrying a body, including read-style ones like detail and folders.
 */
public interface FolderService {
    @POST("[folder_create]")
    Call<f_2> create(@Body FolderData.FolderCreateRequest folderCreateRequest);

    @POST("[folder_delete]")
    Call<f_2> delete(@Body FolderData.FolderDeleteRequest folderDeleteRequest);

    @POST("[folder_detail]")
    Call<f_2> detail(@Body FolderData.FolderDetailRequest folderDetailRequest);

    @POST("[empty_folder]")
    Call<f_2> empty(@Body FolderData.EmptyFolderRequest emptyFolderRequest);

    @POST("[folders]")
    Call<f_2> folders(@Body FolderData.FoldersRequest foldersRequest);

    /**
     * Uses the same path and body type as folders(). In this interface the two differ only in
     * name.
     */
    @POST("[folders]")
    Call<f_2> fullFolders(@Body FolderData.FoldersRequest foldersRequest);

    @POST("[folder_rename]")
    Call<f_2> rename(@Body FolderData.FolderRenameRequest folderRenameRequest);
}
