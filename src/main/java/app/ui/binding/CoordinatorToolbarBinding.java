/*
 * Inflates or binds a layout whose root is a CoordinatorLayout holding an included sub-layout and
 * a UOToolbar. Both inflate overloads end in bind. It finds the include, passes its view to
 * RecyclerItemBinding.bind, then finds the toolbar. The first missing id ends in a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.UOToolbar;

/**
 * Binding de um layout com CoordinatorLayout raiz, um layout incluído e uma UOToolbar.
 */
public final class CoordinatorToolbarBinding {
    @NonNull private final CoordinatorLayout root;
    
    /**
     * Binding do layout incluído.
     */
    @NonNull public final RecyclerItemBinding includedHeader;
    
    @NonNull public final UOToolbar toolbar;

    private CoordinatorToolbarBinding(@NonNull CoordinatorLayout root, @NonNull RecyclerItemBinding includedHeader,
            @NonNull UOToolbar toolbar) {
        this.root = root;
        this.includedHeader = includedHeader;
        this.toolbar = toolbar;
    }

    @NonNull public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the new root receives no layout parameters from one.
     */
    @NonNull public static CoordinatorToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static CoordinatorToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so inflate returns the new root, which bind needs, instead of
        // the parent. Any attaching happens below.
        View root = inflater.inflate(2131558440, parent, false);
        // Requires a non-null parent when the flag is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static CoordinatorToolbarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131362484;
            View includedHeader = ViewBindings.findChildViewById(rootView, id);
            if (includedHeader == null) {
                break missingId;
            }
            // The nested bind runs before the toolbar lookup, so if it throws, the toolbar id is
            // never checked.
            RecyclerItemBinding binding_includedHeader = RecyclerItemBinding.bind(includedHeader);

            // The same toolbar id is searched in ToolbarFragmentBinding and
            // ToolbarWithListBinding.
            id = 2131362964;
            UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast runs only after both children are found.
            return new CoordinatorToolbarBinding((CoordinatorLayout) rootView, binding_includedHeader, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
