package br.com.obnelia.appmail.model.access;

public interface FolderAccess {
    String getFolderName();

    /**
     * The folder name can be reassigned through this interface, not only read.
     */
    void setFolderName(String str);

    String userEmail();
}
