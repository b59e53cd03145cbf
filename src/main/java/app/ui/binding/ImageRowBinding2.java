/*
 * Inflates or binds a row rooted at a LinearLayout, finding two child LinearLayouts and an
 * ImageView by id and exposing the root a second time as contentLayout. bind checks the left
 * layout, the icon and the right layout in that order. The first absent id ends in a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * Layout de linha com um ícone e dois LinearLayouts.
 */
public final class ImageRowBinding2 {
    @NonNull private final LinearLayout root;
    
    @NonNull public final LinearLayout leftLayout;
    @NonNull public final ImageView iconImage;
    /**
     * The same object as root, not a separate child.
     */
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final LinearLayout rightLayout;

    private ImageRowBinding2(@NonNull LinearLayout root, @NonNull LinearLayout leftLayout,
            @NonNull ImageView iconImage, @NonNull LinearLayout contentLayout, @NonNull LinearLayout rightLayout) {
        this.root = root;
        this.leftLayout = leftLayout;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.rightLayout = rightLayout;
    }

    @NonNull public LinearLayout getRoot() {
        return root;
    }

    @NonNull public static ImageRowBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the new root itself and the parent only
        // supplies layout parameters. A true attachToParent needs a non-null parent for the
        // addView below.
        View root = inflater.inflate(2131558511, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static ImageRowBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131361901;
            LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
            if (leftLayout == null) {
                break missingId;
            }

            id = 2131362458;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // Cast rather than looked up, because findChildViewById searches only below rootView.
            // Since it sits between lookups, a wrong root type throws ClassCastException only once
            // the left and icon views were found, and before the right view is checked.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = 2131362558;
            LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
            if (rightLayout == null) {
                break missingId;
            }

            // Casting rootView again yields the same reference as contentLayout.
            return new ImageRowBinding2((LinearLayout) rootView, leftLayout, iconImage, contentLayout, rightLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
