/*
 * Inflates or binds a ConstraintLayout that holds one RecyclerView and exposes the list as a
 * field. Both inflate overloads end in bind, which throws a NullPointerException naming the id
 * when the list is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * Binding de um layout com ConstraintLayout raiz contendo um RecyclerView.
 */
public final class RecyclerContainerBinding {
    @NonNull private final ConstraintLayout root;
    
    @NonNull public final RecyclerView recyclerView;

    private RecyclerContainerBinding(@NonNull ConstraintLayout root, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @NonNull public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the new root gets no layout parameters from one.
     */
    @NonNull public static RecyclerContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static RecyclerContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the new root for bind. The parent only
        // supplies layout parameters and must be non-null when attachToParent is true.
        View root = inflater.inflate(2131558502, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static RecyclerContainerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131362756;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root cast runs only after the list is found. A non-ConstraintLayout root throws
            // ClassCastException here.
            return new RecyclerContainerBinding((ConstraintLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
