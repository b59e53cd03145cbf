/*
 * Inflates or binds a layout whose root is a CoordinatorLayout holding one included sub-layout,
 * which is wrapped by passing its view to FastScrollListBinding.bind. Both inflate overloads end
 * in bind. The result exposes the root twice: as the private root behind getRoot and as the public
 * contentContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

/**
 * Binding de um layout com CoordinatorLayout raiz e um layout incluído.
 */
public final class CoordinatorIncludeBinding {
    @NonNull private final CoordinatorLayout root;
    
    /**
     * Binding do layout incluído.
     */
    @NonNull public final FastScrollListBinding includedToolbar;
    
    /**
     * Container principal (mesmo objeto que root).
     */
    @NonNull public final CoordinatorLayout contentContainer;
    
    private CoordinatorIncludeBinding(@NonNull CoordinatorLayout root, @NonNull FastScrollListBinding includedToolbar,
            @NonNull CoordinatorLayout contentContainer) {
        this.root = root;
        this.includedToolbar = includedToolbar;
        this.contentContainer = contentContainer;
    }

    @NonNull public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the new root gets no layout parameters from one.
     */
    @NonNull public static CoordinatorIncludeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static CoordinatorIncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies layout parameters and inflate returns
        // the new root rather than the parent. Attaching is done by hand below.
        View root = inflater.inflate(2131558441, parent, false);
        // A true flag with a null parent makes addView throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static CoordinatorIncludeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131362485;
            View includedToolbar = ViewBindings.findChildViewById(rootView, id);
            if (includedToolbar == null) {
                break missingId;
            }
            // Runs before the root cast. An exception from this nested bind propagates unchanged
            // instead of going through the missing-id message.
            FastScrollListBinding binding_includedToolbar = FastScrollListBinding.bind(includedToolbar);

            // Cast rather than looked up, because findChildViewById searches only below rootView.
            // A non-CoordinatorLayout root throws ClassCastException here.
            CoordinatorLayout contentContainer = (CoordinatorLayout) rootView;

            return new CoordinatorIncludeBinding(contentContainer, binding_includedToolbar, contentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
