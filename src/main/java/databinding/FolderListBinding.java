/*
 * Wraps the folder-list layout, whose one bound child is a RecyclerView under a ConstraintLayout
 * root. The list is found by id below the root, and a missing list stops binding with
 * NullPointerException before any holder exists.
 */
package databinding;

// View binding of res/layout/folder_list.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class FolderListBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * No adapter or layout manager is set here.
     */
    public final RecyclerView recyclerView;

    private FolderListBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FolderListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FolderListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.folder_list, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FolderListBinding bind(View rootView) {
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
        if (recyclerView == null) throw new NullPointerException("Missing required view with ID: recycler_view");
        // The root is cast, so a root that is not a ConstraintLayout throws ClassCastException.
        return new FolderListBinding((ConstraintLayout) rootView, recyclerView);
    }
}
