/*
 * Exposes the texts and buttons of one file-detail layout as final fields. Callers get an instance
 * only through inflate or bind, and every path checks all four ids before construction. The root
 * view is private and is reached through getRoot.
 */
package databinding;

// View binding of res/layout/file_detail.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class FileDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView fileNameText;
    public final TextView fileSizeText;
    /**
     * The holder sets no listeners on either button, leaving that to the code that uses it.
     */
    public final Button attachButton;
    public final Button previewButton;

    private FileDetailBinding(LinearLayout rootView, TextView fileNameText, TextView fileSizeText, Button attachButton, Button previewButton) {
        this.rootView = rootView;
        this.fileNameText = fileNameText;
        this.fileSizeText = fileSizeText;
        this.attachButton = attachButton;
        this.previewButton = previewButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FileDetailBinding inflate(LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false), which gives a standalone, unattached root.
        return inflate(inflater, null, false);
    }

    public static FileDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps the return value as the new root, which bind
        // needs; any attaching happens afterwards.
        View root = inflater.inflate(R.layout.file_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FileDetailBinding bind(View rootView) {
        // The analyze-file layout uses the same file_name_text id, but the lookups are scoped to
        // this root, so each layout finds its own view.
        TextView fileNameText = ViewBindings.findChildViewById(rootView, R.id.file_name_text);
        if (fileNameText == null) throw new NullPointerException("Missing required view with ID: file_name_text");
        TextView fileSizeText = ViewBindings.findChildViewById(rootView, R.id.file_size_text);
        if (fileSizeText == null) throw new NullPointerException("Missing required view with ID: file_size_text");
        Button attachButton = ViewBindings.findChildViewById(rootView, R.id.attach_button);
        if (attachButton == null) throw new NullPointerException("Missing required view with ID: attach_button");
        Button previewButton = ViewBindings.findChildViewById(rootView, R.id.preview_button);
        if (previewButton == null) throw new NullPointerException("Missing required view with ID: preview_button");
        // All four views are non-null at this point, and a root that is not a LinearLayout throws
        // ClassCastException.
        return new FileDetailBinding((LinearLayout) rootView, fileNameText, fileSizeText, attachButton, previewButton);
    }
}
