/*
 * Binds an AppBarLayout that contains a toolbar. Other bindings call bind on the view found under
 * their app bar id, and the result exposes the Toolbar.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class ToolbarBinding {
    private final AppBarLayout root;

    public final Toolbar toolbar;

    private ToolbarBinding(AppBarLayout root, Toolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    /**
     * A missing toolbar throws naming its resource. The root is cast to AppBarLayout only after
     * the toolbar is found.
     */
    public static ToolbarBinding bind(View view) {
        int toolbarId = R.id.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, toolbarId);
        if (toolbar != null) {
            return new ToolbarBinding((AppBarLayout) view, toolbar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(toolbarId)));
    }
}
