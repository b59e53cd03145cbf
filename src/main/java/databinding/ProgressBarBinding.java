/*
 * Wraps the progress bar layout. bind finds the progress, empty and complete views and keeps them
 * with the LinearLayout root, in a binding whose fields never change. inflate builds the tree and
 * passes its root to bind. The three views are typed as plain View, so any widget class in the
 * layout satisfies the lookup.
 */
package databinding;

// View binding of res/layout/progress_bar.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class ProgressBarBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View progressView;
    public final View emptyView;
    public final View completeView;

    private ProgressBarBinding(LinearLayout rootView, View progressView, View emptyView, View completeView) {
        this.rootView = rootView;
        this.progressView = progressView;
        this.emptyView = emptyView;
        this.completeView = completeView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProgressBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProgressBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching after inflate, not during it, keeps root pointing at the layout. parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.progress_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProgressBarBinding bind(View rootView) {
        // Each lookup searches below rootView. A missing ID throws at once, so the views after it
        // are never looked up.
        View progressView = ViewBindings.findChildViewById(rootView, R.id.progress_view);
        if (progressView == null) throw new NullPointerException("Missing required view with ID: progress_view");
        View emptyView = ViewBindings.findChildViewById(rootView, R.id.empty_view);
        if (emptyView == null) throw new NullPointerException("Missing required view with ID: empty_view");
        View completeView = ViewBindings.findChildViewById(rootView, R.id.complete_view);
        if (completeView == null) throw new NullPointerException("Missing required view with ID: complete_view");
        return new ProgressBarBinding((LinearLayout) rootView, progressView, emptyView, completeView);
    }
}
