/*
 * Inflates or binds a layout whose root is a CoordinatorLayout holding an included sub-layout and
 * a UOToolbar. Both inflate overloads end in bind. It finds the include, passes its view to
 * EditTextPanelBinding.bind, then finds the toolbar. The first missing id ends in a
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
public final class ToolbarWithListBinding {
    @NonNull private final CoordinatorLayout root;
    
    /**
     * Binding do layout incluído.
     */
    @NonNull public final EditTextPanelBinding includedHeader;
    
    @NonNull public final UOToolbar toolbar;

    private ToolbarWithListBinding(@NonNull CoordinatorLayout root, @NonNull EditTextPanelBinding includedHeader,
            @NonNull UOToolbar toolbar) {
        this.root = root;
        this.includedHeader = includedHeader;
        this.toolbar = toolbar;
    }

    @NonNull public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the new root gets no layout parameters from one.
     */
    @NonNull public static ToolbarWithListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static ToolbarWithListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so inflate returns the new root, which bind needs, rather than
        // the parent. Attaching happens below.
        View root = inflater.inflate(2131558443, parent, false);
        // Requires a non-null parent when the flag is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static ToolbarWithListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131362319;
            View includedHeader = ViewBindings.findChildViewById(rootView, id);
            if (includedHeader == null) {
                break missingId;
            }
            // This nested bind runs before the toolbar lookup, so if it throws, the toolbar id is
            // never checked.
            EditTextPanelBinding binding_includedHeader = EditTextPanelBinding.bind(includedHeader);

            // The same toolbar id is searched in CoordinatorToolbarBinding and
            // ToolbarFragmentBinding.
            id = 2131362964;
            UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ToolbarWithListBinding((CoordinatorLayout) rootView, binding_includedHeader, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
