/*
 * Wraps the loading-more row. It is built like the plain loading row but comes from
 * item_loading_more, and it has one progress lookup beneath a LinearLayout root.
 */
package databinding;

// View binding of res/layout/item_loading_more.xml, as the view-binding generator would write it.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.appmail.R;

public final class ItemLoadingMoreBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * This is the platform ProgressBar; the holder does not start or stop it.
     */
    public final ProgressBar progress;

    private ItemLoadingMoreBinding(LinearLayout rootView, ProgressBar progress) {
        this.rootView = rootView;
        this.progress = progress;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemLoadingMoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemLoadingMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent only decides whether the root is added afterwards, and inflation itself
        // never attaches.
        View root = inflater.inflate(R.layout.item_loading_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemLoadingMoreBinding bind(View rootView) {
        ProgressBar progress = ViewBindings.findChildViewById(rootView, R.id.progress);
        // The same id name as the plain loading row, resolved within this row's own root.
        if (progress == null) throw new NullPointerException("Missing required view with ID: progress");
        return new ItemLoadingMoreBinding((LinearLayout) rootView, progress);
    }
}
