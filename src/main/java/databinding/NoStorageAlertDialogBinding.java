/*
 * Wraps the no-storage dialog layout. inflate builds the view tree and passes its root to bind.
 * bind finds the message text and the open and close buttons and keeps them with the
 * ConstraintLayout root, in a binding whose fields never change. Callers reach each view through
 * its public field.
 */
package databinding;

// View binding of res/layout/no_storage_alert_dialog.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class NoStorageAlertDialogBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView message;
    public final Button openButton;
    public final Button closeButton;

    private NoStorageAlertDialogBinding(ConstraintLayout rootView, TextView message, Button openButton, Button closeButton) {
        this.rootView = rootView;
        this.message = message;
        this.openButton = openButton;
        this.closeButton = closeButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static NoStorageAlertDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NoStorageAlertDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root gets parent's layout params but is attached by hand, so the returned view is
        // always the layout itself. attachToParent with a null parent throws.
        View root = inflater.inflate(R.layout.no_storage_alert_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NoStorageAlertDialogBinding bind(View rootView) {
        // Views are checked in the order message, open_button, close_button. The first missing one
        // throws with its ID, so bind fails instead of returning a binding with null fields.
        TextView message = ViewBindings.findChildViewById(rootView, R.id.message);
        if (message == null) throw new NullPointerException("Missing required view with ID: message");
        Button openButton = ViewBindings.findChildViewById(rootView, R.id.open_button);
        if (openButton == null) throw new NullPointerException("Missing required view with ID: open_button");
        Button closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
        if (closeButton == null) throw new NullPointerException("Missing required view with ID: close_button");
        // The root must be a ConstraintLayout, or this cast throws.
        return new NoStorageAlertDialogBinding((ConstraintLayout) rootView, message, openButton, closeButton);
    }
}
