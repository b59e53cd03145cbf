/*
 * Binds the file-detail dialog, whose children are four of the drive module's custom views under a
 * ConstraintLayout root. The dialog's user receives one holder that has every view typed as its
 * class. As in the other holders, inflate leads to bind, and bind refuses any layout that lacks
 * one of the four ids.
 */
package databinding;

// View binding of res/layout/file_detail_dialog.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.app.mail.drive.ui.customview.AnalyzeFileView;
import br.com.obnelia.app.mail.drive.ui.customview.CompromisedFileView;
import br.com.obnelia.app.mail.drive.ui.customview.FileDetailView;
import br.com.obnelia.app.mail.drive.ui.customview.PrevCancelView;
import br.com.obnelia.appmail.R;

public final class FileDetailDialogBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Each field has a custom view class as its type, so a view of another class under that id
     * throws ClassCastException when bind assigns it.
     */
    public final FileDetailView detailView;
    public final AnalyzeFileView analyzeView;
    /**
     * The field and id say preventCancelView and prevent_cancel_view while the type is
     * PrevCancelView; the lookup goes by the id, not the class.
     */
    public final PrevCancelView preventCancelView;
    public final CompromisedFileView compromisedView;

    private FileDetailDialogBinding(ConstraintLayout rootView, FileDetailView detailView, AnalyzeFileView analyzeView, PrevCancelView preventCancelView, CompromisedFileView compromisedView) {
        this.rootView = rootView;
        this.detailView = detailView;
        this.analyzeView = analyzeView;
        this.preventCancelView = preventCancelView;
        this.compromisedView = compromisedView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FileDetailDialogBinding inflate(LayoutInflater inflater) {
        // Creates a detached dialog root that has no container.
        return inflate(inflater, null, false);
    }

    public static FileDetailDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The third argument stays false whatever attachToParent says, so the inflater returns the
        // dialog root for bind.
        View root = inflater.inflate(R.layout.file_detail_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FileDetailDialogBinding bind(View rootView) {
        // The lookups go in the order detail, analyze, prevent_cancel, compromised, and the first
        // missing id stops bind with its name in the message.
        FileDetailView detailView = ViewBindings.findChildViewById(rootView, R.id.detail_view);
        if (detailView == null) throw new NullPointerException("Missing required view with ID: detail_view");
        AnalyzeFileView analyzeView = ViewBindings.findChildViewById(rootView, R.id.analyze_view);
        if (analyzeView == null) throw new NullPointerException("Missing required view with ID: analyze_view");
        PrevCancelView preventCancelView = ViewBindings.findChildViewById(rootView, R.id.prevent_cancel_view);
        if (preventCancelView == null) throw new NullPointerException("Missing required view with ID: prevent_cancel_view");
        CompromisedFileView compromisedView = ViewBindings.findChildViewById(rootView, R.id.compromised_view);
        if (compromisedView == null) throw new NullPointerException("Missing required view with ID: compromised_view");
        // The root is taken as it is and cast, so it must be a ConstraintLayout.
        return new FileDetailDialogBinding((ConstraintLayout) rootView, detailView, analyzeView, preventCancelView, compromisedView);
    }
}
