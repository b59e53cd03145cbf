/*
 * Gives typed access to the message and OK button of the file-size alert layout. bind checks both
 * ids under the root before building the holder, and inflate reaches bind either with a detached
 * root or after adding the root to a parent.
 */
package databinding;

// View binding of res/layout/file_size_alert_dialog.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class FileSizeAlertDialogBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView message;
    /**
     * The holder does not wire okButton; the code that uses it sets the click behaviour.
     */
    public final Button okButton;

    private FileSizeAlertDialogBinding(ConstraintLayout rootView, TextView message, Button okButton) {
        this.rootView = rootView;
        this.message = message;
        this.okButton = okButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FileSizeAlertDialogBinding inflate(LayoutInflater inflater) {
        // No container is given, so the root comes back unattached.
        return inflate(inflater, null, false);
    }

    public static FileSizeAlertDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.file_size_alert_dialog, parent, false);
        // Adding the root by hand after an unattached inflate keeps root pointing at the new view;
        // parent must be non-null on this branch.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FileSizeAlertDialogBinding bind(View rootView) {
        TextView message = ViewBindings.findChildViewById(rootView, R.id.message);
        if (message == null) throw new NullPointerException("Missing required view with ID: message");
        Button okButton = ViewBindings.findChildViewById(rootView, R.id.ok_button);
        if (okButton == null) throw new NullPointerException("Missing required view with ID: ok_button");
        // The cast requires a ConstraintLayout root.
        return new FileSizeAlertDialogBinding((ConstraintLayout) rootView, message, okButton);
    }
}
