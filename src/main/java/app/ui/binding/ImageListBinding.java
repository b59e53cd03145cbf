/*
 * Binds a ConstraintLayout root holding an image and a LinearLayout list. bind looks up list_image
 * and then list, throwing NullPointerException with the name of the first one missing, and casts
 * the root only when both exist.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;

public final class ImageListBinding {
    private final ConstraintLayout rootView;

    public final ImageView image;

    public final LinearLayout list;

    private ImageListBinding(ConstraintLayout rootView, ImageView image, LinearLayout list) {
        this.rootView = rootView;
        this.image = image;
        this.list = list;
    }

    public static ImageListBinding bind(View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.list_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.list;
            LinearLayout list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            return new ImageListBinding((ConstraintLayout) rootView, image, list);
        }
        // If list_image is absent, id still equals R.id.list_image, so list is never searched and
        // the message names list_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
