/*
 * Declares how barcode records are fetched by attachment id, added, updated and wiped.
 */
package br.com.obnelia.appmail.database;

public interface AttachmentBarcodeDao {

    AttachmentBarcode get(String attachmentId);

    void add(AttachmentBarcode barcode);

    void update(AttachmentBarcode barcode);

    void clearAll();

}
