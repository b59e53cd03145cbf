/*
 * Wraps the confirm-and-cancel layout. inflate builds the view tree and passes its root to bind.
 * bind finds the message text and the confirm and cancel buttons and keeps them with the
 * LinearLayout root, in a binding whose fields never change. Callers reach each view by its public
 * field and the whole layout through getRoot.
 */
package databinding;

// View binding of res/layout/prev_cancel.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class PrevCancelBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView messageText;
    public final Button confirmButton;
    public final Button cancelButton;

    private PrevCancelBinding(LinearLayout rootView, TextView messageText, Button confirmButton, Button cancelButton) {
        this.rootView = rootView;
        this.messageText = messageText;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PrevCancelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PrevCancelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated with parent's layout params but attached separately, so it is
        // always the layout itself and not parent. attachToParent with a null parent throws.
        View root = inflater.inflate(R.layout.prev_cancel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PrevCancelBinding bind(View rootView) {
        // Lookups run in the order message_text, confirm_button, cancel_button. The first one
        // absent from the tree ends bind, with its ID in the exception.
        TextView messageText = ViewBindings.findChildViewById(rootView, R.id.message_text);
        if (messageText == null) throw new NullPointerException("Missing required view with ID: message_text");
        Button confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirm_button);
        if (confirmButton == null) throw new NullPointerException("Missing required view with ID: confirm_button");
        Button cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
        if (cancelButton == null) throw new NullPointerException("Missing required view with ID: cancel_button");
        return new PrevCancelBinding((LinearLayout) rootView, messageText, confirmButton, cancelButton);
    }
}
