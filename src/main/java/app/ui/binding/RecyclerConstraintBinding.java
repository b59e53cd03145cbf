/*
 * Binds a ConstraintLayout-rooted layout that holds one RecyclerView. inflate creates the tree and
 * passes it to bind. bind looks the RecyclerView up by ID, returns the binding when it exists, and
 * otherwise throws a NullPointerException with that ID's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class RecyclerConstraintBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView recyclerView;

    private RecyclerConstraintBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RecyclerConstraintBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets the parent for layout params but does not attach. With attachToParent
        // true, parent must be non-null for the addView below.
        View root = inflater.inflate(2131558467, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerConstraintBinding bind(View rootView) {
        // When a required view is missing, id holds its ID for the exception below.
        int id;
        missingId: {
            id = 2131362773;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is cast only after the RecyclerView is found; a different root type throws
            // ClassCastException.
            return new RecyclerConstraintBinding((ConstraintLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
