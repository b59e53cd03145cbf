/*
 * Callback interface that hands over one list of items typed T.
 */
package br.com.obnelia.app.mail.newsletter.ui.customs;

import java.util.List;

public interface ListCallback<T> {
    void onItemsReceived(List<T> itemsList);
}
