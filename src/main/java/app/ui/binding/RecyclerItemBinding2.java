/*
 * Binds an already inflated ConstraintLayout holding a RecyclerView. It has the same shape as
 * RecyclerContainerBinding, but searches a different list id and has no inflate or getRoot, so the
 * caller supplies the inflated root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * Binding de um layout com ConstraintLayout raiz contendo um RecyclerView.
 */
public final class RecyclerItemBinding2 {
    @NonNull private final ConstraintLayout root;
    
    @NonNull public final RecyclerView recyclerView;

    private RecyclerItemBinding2(@NonNull ConstraintLayout root, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    /**
     * A missing list id throws NullPointerException naming it. A found view that is not a
     * RecyclerView, or a root that is not a ConstraintLayout, throws ClassCastException.
     */
    @NonNull public static RecyclerItemBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131362761;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new RecyclerItemBinding2((ConstraintLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
