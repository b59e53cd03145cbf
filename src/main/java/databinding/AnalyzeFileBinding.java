/*
 * Holds typed references to the child views of one inflated analyze-file layout. Both inflate
 * overloads funnel into bind, which looks up each child by id, throws at the first one missing and
 * only then builds the holder. Nothing is looked up again later, so the fields stay tied to the
 * views found at bind time.
 */
package databinding;

// View binding of res/layout/analyze_file.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.app.mail.drive.ui.customview.ProgressBar;
import br.com.obnelia.appmail.R;

public final class AnalyzeFileBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView fileNameText;
    public final TextView analyzeText;
    /**
     * This is the drive module's own ProgressBar view, not android.widget.ProgressBar.
     */
    public final ProgressBar progressBar;
    public final Button actionButton;

    private AnalyzeFileBinding(LinearLayout rootView, TextView fileNameText, TextView analyzeText, ProgressBar progressBar, Button actionButton) {
        this.rootView = rootView;
        this.fileNameText = fileNameText;
        this.analyzeText = analyzeText;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AnalyzeFileBinding inflate(LayoutInflater inflater) {
        // There is no parent and no attaching, so the root's XML layout params are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    public static AnalyzeFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached so that the return value is the new root that
        // bind needs; attaching here would return the parent instead.
        View root = inflater.inflate(R.layout.analyze_file, parent, false);
        if (attachToParent) {
            // This branch runs only when attachToParent is true, and then parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static AnalyzeFileBinding bind(View rootView) {
        // The lookups run in field order, so the first absent id is the one reported;
        // findChildViewById searches below the root, never the root itself.
        TextView fileNameText = ViewBindings.findChildViewById(rootView, R.id.file_name_text);
        if (fileNameText == null) throw new NullPointerException("Missing required view with ID: file_name_text");
        TextView analyzeText = ViewBindings.findChildViewById(rootView, R.id.analyze_text);
        if (analyzeText == null) throw new NullPointerException("Missing required view with ID: analyze_text");
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
        if (progressBar == null) throw new NullPointerException("Missing required view with ID: progress_bar");
        Button actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
        if (actionButton == null) throw new NullPointerException("Missing required view with ID: action_button");
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        return new AnalyzeFileBinding((LinearLayout) rootView, fileNameText, analyzeText, progressBar, actionButton);
    }
}
