/*
 * Binds the download dialog's layout, under a ConstraintLayout root, to typed fields. inflate
 * creates the views and may add them to a container, and bind then resolves the children by id. A
 * holder is built only after all four lookups succeed.
 */
package databinding;

// View binding of res/layout/download_file_dialog.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.app.mail.drive.ui.customview.ProgressBar;
import br.com.obnelia.appmail.R;

public final class DownloadFileDialogBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView title;
    public final TextView message;
    /**
     * Typed as the drive custom view imported above, so a view of another class under this id
     * throws ClassCastException when bind assigns it.
     */
    public final ProgressBar progressBar;
    public final Button cancelButton;

    private DownloadFileDialogBinding(ConstraintLayout rootView, TextView title, TextView message, ProgressBar progressBar, Button cancelButton) {
        this.rootView = rootView;
        this.title = title;
        this.message = message;
        this.progressBar = progressBar;
        this.cancelButton = cancelButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DownloadFileDialogBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's XML layout params have nothing to resolve against.
        return inflate(inflater, null, false);
    }

    public static DownloadFileDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.download_file_dialog, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true; a null parent here throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static DownloadFileDialogBinding bind(View rootView) {
        // findChildViewById looks only beneath the root, so an id set on the root view itself
        // would not be found.
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        if (title == null) throw new NullPointerException("Missing required view with ID: title");
        TextView message = ViewBindings.findChildViewById(rootView, R.id.message);
        if (message == null) throw new NullPointerException("Missing required view with ID: message");
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
        if (progressBar == null) throw new NullPointerException("Missing required view with ID: progress_bar");
        Button cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
        if (cancelButton == null) throw new NullPointerException("Missing required view with ID: cancel_button");
        // The root must be a ConstraintLayout, or this cast throws.
        return new DownloadFileDialogBinding((ConstraintLayout) rootView, title, message, progressBar, cancelButton);
    }
}
