/*
 * Wraps the navigation item layout. inflate builds the view tree and passes its root to bind. bind
 * looks up the nav_list RecyclerView once and keeps it beside the LinearLayout root, in a binding
 * whose fields never change. Callers reach the list through navList and the whole item through
 * getRoot.
 */
package databinding;

// View binding of res/layout/item_navigation.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class ItemNavigationBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView navList;

    private ItemNavigationBinding(LinearLayout rootView, RecyclerView navList) {
        this.rootView = rootView;
        this.navList = navList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemNavigationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemNavigationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root the parent's layout params,
        // and the call still returns the root itself. parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_navigation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemNavigationBinding bind(View rootView) {
        RecyclerView navList = ViewBindings.findChildViewById(rootView, R.id.nav_list);
        if (navList == null) throw new NullPointerException("Missing required view with ID: nav_list");
        return new ItemNavigationBinding((LinearLayout) rootView, navList);
    }
}
