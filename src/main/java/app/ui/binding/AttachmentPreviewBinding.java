/*
 * Links an attachment_preview layout to a UOToolbar and a nested AttachmentPreviewContentBinding.
 * inflate, with or without a parent, always ends in bind, which checks both views before the
 * private constructor runs.
 */
package app.ui.binding;

// View binding of res/layout/attachment_preview.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.UOToolbar;

/**
 * Implementing ViewBinding lets code that knows only that interface call getRoot.
 */
public final class AttachmentPreviewBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final UOToolbar toolbar;
    public final AttachmentPreviewContentBinding content;

    private AttachmentPreviewBinding(LinearLayout rootView, UOToolbar toolbar, AttachmentPreviewContentBinding content) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.content = content;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AttachmentPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AttachmentPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and then adding by hand keeps the returned root the layout's own
        // view; attaching needs a non-null parent.
        View root = inflater.inflate(R.layout.attachment_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AttachmentPreviewBinding bind(View rootView) {
        // Checks toolbar and then content, throwing on the first one missing. The id in the
        // message is written as plain text rather than looked up.
        UOToolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        if (toolbar == null) throw new NullPointerException("Missing required view with ID: toolbar");
        View contentView = ViewBindings.findChildViewById(rootView, R.id.content);
        if (contentView == null) throw new NullPointerException("Missing required view with ID: content");
        // The cast needs a LinearLayout root. The content view becomes the root of its own nested
        // binding.
        return new AttachmentPreviewBinding((LinearLayout) rootView, toolbar, AttachmentPreviewContentBinding.bind(contentView));
    }
}
