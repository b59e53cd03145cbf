/*
 * Inflates or binds a ConstraintLayout that holds one FragmentContainerView and exposes it as a
 * typed field. Its only inflate overload takes parent and attachment explicitly and ends in bind.
 * bind throws a NullPointerException naming the id when the container is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

/**
 * ConstraintLayout contendo um FragmentContainerView.
 */
public final class FragmentContainerBinding2 {
    @NonNull private final ConstraintLayout root;
    
    @NonNull public final FragmentContainerView fragmentContainer;

    private FragmentContainerBinding2(@NonNull ConstraintLayout root, @NonNull FragmentContainerView fragmentContainer) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull public static FragmentContainerBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here. With attachToRoot false, inflate
        // returns the new root, which bind needs.
        View root = inflater.inflate(2131558504, parent, false);
        // Requires a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static FragmentContainerBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131362330;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The root cast happens only once the container is found. A non-ConstraintLayout root
            // throws ClassCastException here.
            return new FragmentContainerBinding2((ConstraintLayout) rootView, fragmentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
