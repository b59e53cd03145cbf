/*
 * Wraps the progress layout, a LinearLayout that holds a ProgressBar. inflate creates it detached,
 * adds it to the parent on request and passes it to bind, which casts the root, finds progress_bar
 * among its children and throws NullPointerException with that resource name if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class ProgressBinding {
    private final LinearLayout rootView;

    public final LinearLayout container;

    public final ProgressBar progressBar;

    private ProgressBinding(LinearLayout rootView, LinearLayout container,
            ProgressBar progressBar) {
        this.rootView = rootView;
        this.container = container;
        this.progressBar = progressBar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The root comes back unattached so bind gets the LinearLayout; attachToParent true then
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProgressBinding bind(View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // Cast before the lookup, so a root of another type fails with ClassCastException even
            // when progress_bar exists; the root is stored as both rootView and container.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            return new ProgressBinding((LinearLayout) rootView, container, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
