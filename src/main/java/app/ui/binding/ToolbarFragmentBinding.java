/*
 * Inflates or binds a layout whose root is a CoordinatorLayout holding an included sub-layout and
 * a UOToolbar. Both inflate overloads end in bind. It finds the include, passes its view to
 * TabListBinding.bind, then finds the toolbar. The first missing id ends in a NullPointerException
 * naming it.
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
public final class ToolbarFragmentBinding {
    @NonNull private final CoordinatorLayout root;
    
    /**
     * Binding do layout incluído.
     */
    @NonNull public final TabListBinding includedToolbar;
    
    @NonNull public final UOToolbar toolbar;

    private ToolbarFragmentBinding(@NonNull CoordinatorLayout root, @NonNull TabListBinding includedToolbar,
            @NonNull UOToolbar toolbar) {
        this.root = root;
        this.includedToolbar = includedToolbar;
        this.toolbar = toolbar;
    }

    @NonNull public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the new root gets no layout parameters from one.
     */
    @NonNull public static ToolbarFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static ToolbarFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so inflate returns the new root, not the parent, and bind
        // receives it. Attaching is done by hand below.
        View root = inflater.inflate(2131558442, parent, false);
        // A true flag with a null parent makes addView throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static ToolbarFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131362486;
            View includedToolbar = ViewBindings.findChildViewById(rootView, id);
            if (includedToolbar == null) {
                break missingId;
            }
            // The nested bind runs before the toolbar lookup, so if it throws, the toolbar id is
            // never checked.
            TabListBinding binding_includedToolbar = TabListBinding.bind(includedToolbar);

            // The same toolbar id is searched in CoordinatorToolbarBinding and
            // ToolbarWithListBinding.
            id = 2131362964;
            UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ToolbarFragmentBinding((CoordinatorLayout) rootView, binding_includedToolbar, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
