/*
 * Declares access to download records: listing, lookup by attachment or request id, add, update,
 * single or bulk removal, and a full wipe.
 */
package br.com.obnelia.appmail.database;

import java.util.List;

public interface AttachmentDownloadDao {

    List<AttachmentDownload> all();

    AttachmentDownload get(String attachmentId);

    AttachmentDownload getByRequestId(long requestId);

    void add(AttachmentDownload download);

    void update(AttachmentDownload download);

    void remove(String attachmentId);

    void remove(List<String> attachmentIds);

    void clearAll();

}
