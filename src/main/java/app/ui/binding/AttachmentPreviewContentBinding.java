/*
 * Links attachment_preview_content to its extension text, file name text, open button and progress
 * bar. bind finds the four in order below the root and throws a NullPointerException naming the
 * first one missing, so a finished binding never holds a null view. Both inflate forms end in
 * bind.
 */
package app.ui.binding;

// View binding of res/layout/attachment_preview_content.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

/**
 * As a ViewBinding it can go to code that only calls getRoot. AttachmentPreviewBinding builds one
 * from its content view.
 */
public final class AttachmentPreviewContentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView extensionText;
    public final TextView fileNameText;
    public final Button openButton;
    public final ProgressBar progressBar;

    private AttachmentPreviewContentBinding(LinearLayout rootView, TextView extensionText, TextView fileNameText, Button openButton, ProgressBar progressBar) {
        this.rootView = rootView;
        this.extensionText = extensionText;
        this.fileNameText = fileNameText;
        this.openButton = openButton;
        this.progressBar = progressBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AttachmentPreviewContentBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached.
        return inflate(inflater, null, false);
    }

    public static AttachmentPreviewContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A parent, when given, only supplies layout params here. Attaching happens afterwards
        // through addView, which throws on a null parent.
        View root = inflater.inflate(R.layout.attachment_preview_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AttachmentPreviewContentBinding bind(View rootView) {
        // Each result is cast to its declared type on assignment, so a view of another class at
        // that id throws ClassCastException instead of returning null.
        TextView extensionText = ViewBindings.findChildViewById(rootView, R.id.extension_text);
        if (extensionText == null) throw new NullPointerException("Missing required view with ID: extension_text");
        TextView fileNameText = ViewBindings.findChildViewById(rootView, R.id.file_name_text);
        if (fileNameText == null) throw new NullPointerException("Missing required view with ID: file_name_text");
        Button openButton = ViewBindings.findChildViewById(rootView, R.id.open_button);
        if (openButton == null) throw new NullPointerException("Missing required view with ID: open_button");
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
        if (progressBar == null) throw new NullPointerException("Missing required view with ID: progress_bar");
        // rootView must itself be a LinearLayout, or this cast throws after all four lookups have
        // passed.
        return new AttachmentPreviewContentBinding((LinearLayout) rootView, extensionText, fileNameText, openButton, progressBar);
    }
}
