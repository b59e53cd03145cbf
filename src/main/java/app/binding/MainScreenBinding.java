/*
 * Binds the main_screen layout, a CoordinatorLayout holding an included app bar, an included
 * list-and-refresh content area and a floating action button. inflate creates the tree, and bind
 * resolves the two included layouts through ToolbarBinding and ListRefreshBinding. A failure
 * inside either nested layout throws from that nested bind before the fab is checked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class MainScreenBinding {
    public final ToolbarBinding appBar;
    public final ListRefreshBinding content;
    public final FloatingActionButton fab;
    private final CoordinatorLayout root;

    private MainScreenBinding(CoordinatorLayout root, ToolbarBinding appBar, ListRefreshBinding content, FloatingActionButton fab) {
        this.root = root;
        this.appBar = appBar;
        this.content = content;
        this.fab = fab;
    }

    public CoordinatorLayout getRoot() {
        return this.root;
    }

    /**
     * missingId stays app_bar if the app bar is absent. The content and fab ids get their own
     * locals and are copied into missingId by the branch that failed, so the shared throw names
     * that id. For example, with the app bar and content found but no fab, the message names fab.
     */
    public static MainScreenBinding bind(View view) {
        int missingId = R.id.app_bar;
        View appBarView = ViewBindings.findChildViewById(view, missingId);
        if (appBarView != null) {
            ToolbarBinding appBar = ToolbarBinding.bind(appBarView);
            int contentId = R.id.content;
            View contentView = ViewBindings.findChildViewById(view, contentId);
            if (contentView != null) {
                ListRefreshBinding content = ListRefreshBinding.bind(contentView);
                int fabId = R.id.fab;
                FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(view, fabId);
                if (floatingActionButton != null) {
                    return new MainScreenBinding((CoordinatorLayout) view, appBar, content, floatingActionButton);
                }
                missingId = fabId;
            } else {
                missingId = contentId;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Overload without a parent: the root gets no parent layout params and is not attached.
     */
    public static MainScreenBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static MainScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View rootView = layoutInflater.inflate(R.layout.main_screen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(rootView);
        }
        return bind(rootView);
    }
}
