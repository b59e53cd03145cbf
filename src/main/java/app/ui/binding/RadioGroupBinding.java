/*
 * Binds a ConstraintLayout-rooted layout whose only required child is a RadioGroup. inflate
 * creates the tree and calls bind. bind returns the binding once the group is found by ID and
 * otherwise throws a NullPointerException naming the group's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class RadioGroupBinding {
    private final ConstraintLayout rootView;

    public final RadioGroup optionGroup;

    private RadioGroupBinding(ConstraintLayout rootView, RadioGroup optionGroup) {
        this.rootView = rootView;
        this.optionGroup = optionGroup;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RadioGroupBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach false, so the returned root is the new view. Attaching, if
        // requested, happens on the next lines and needs a non-null parent.
        View root = inflater.inflate(2131558468, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RadioGroupBinding bind(View rootView) {
        // When a required view is missing, id holds its ID for the exception below.
        int id;
        missingId: {
            id = 2131362803;
            RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
            if (optionGroup == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails here with ClassCastException, after the
            // group was already found.
            return new RadioGroupBinding((ConstraintLayout) rootView, optionGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
