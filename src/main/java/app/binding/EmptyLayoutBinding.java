/*
 * Wraps the empty_layout root, a ConstraintLayout with no bound children, so callers get a typed
 * root through inflate or bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.R;

public final class EmptyLayoutBinding {
    private final ConstraintLayout root;

    private EmptyLayoutBinding(ConstraintLayout root) {
        this.root = root;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Only checks that the view is non-null before casting. A null view throws with the message
     * rootView, and a view that is not a ConstraintLayout fails the cast.
     */
    public static EmptyLayoutBinding bind(View view) {
        if (view != null) {
            return new EmptyLayoutBinding((ConstraintLayout) view);
        }
        throw new NullPointerException("rootView");
    }

    public static EmptyLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View rootView = layoutInflater.inflate(R.layout.empty_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(rootView);
        }
        return bind(rootView);
    }
}
