/*
 * Binds a ConstraintLayout root to an inner overlay container and an overlay image. bind finds
 * overlay_container, then overlay_image, and stops at the first that is absent with a
 * NullPointerException carrying its resource name; the root is cast once both are found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class ImageOverlayBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout container;

    public final ImageView image;

    private ImageOverlayBinding(ConstraintLayout rootView, ConstraintLayout container,
            ImageView image) {
        this.rootView = rootView;
        this.container = container;
        this.image = image;
    }

    public static ImageOverlayBinding bind(View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.overlay_container;
            // container here is a child found by id, not the root; a view with this id of another
            // class would fail the assignment with ClassCastException.
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.overlay_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            return new ImageOverlayBinding((ConstraintLayout) rootView, container, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
