/*
 * Binds a ConstraintLayout that holds a RecyclerView and a SwipeRefreshLayout. It offers only
 * bind, and MainScreenBinding calls it on the view found under the content id.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class ListRefreshBinding {
    public final RecyclerView list;
    public final SwipeRefreshLayout refreshLayout;
    private final ConstraintLayout root;

    private ListRefreshBinding(ConstraintLayout root, RecyclerView list, SwipeRefreshLayout refreshLayout) {
        this.root = root;
        this.list = list;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Looks up list before refresh_layout, updating missingId before each lookup so the exception
     * names the first absent id; with both missing it reports list. The two lookups are
     * independent, so bind succeeds wherever each view sits below the root.
     */
    public static ListRefreshBinding bind(View view) {
        int missingId = R.id.list;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, missingId);
        if (recyclerView != null) {
            missingId = R.id.refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, missingId);
            if (swipeRefreshLayout != null) {
                return new ListRefreshBinding((ConstraintLayout) view, recyclerView, swipeRefreshLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
