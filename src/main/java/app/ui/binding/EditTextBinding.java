/*
 * Binds an input row rooted in a ConstraintLayout: a bold label, a panel, an image and an
 * EditText. bind casts the root first, then finds the children in order and throws
 * NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextBold;

public final class EditTextBinding {
    private final ConstraintLayout rootView;

    public final ImageView image;

    public final ConstraintLayout container;

    public final EditText input;

    public final UOTextBold label;

    public final ConstraintLayout panel;

    private EditTextBinding(ConstraintLayout rootView, ImageView image, ConstraintLayout container,
            EditText input, UOTextBold label, ConstraintLayout panel) {
        this.rootView = rootView;
        this.image = image;
        this.container = container;
        this.input = input;
        this.label = label;
        this.panel = panel;
    }

    public static EditTextBinding bind(View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // The root cast runs before any lookup, so a root of another type fails with
            // ClassCastException even if all children exist; the same view is stored as both
            // rootView and container.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.label;
            UOTextBold label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.panel;
            ConstraintLayout panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.input;
            EditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            return new EditTextBinding((ConstraintLayout) rootView, image, container, input, label,
                    panel);
        }
        // id was set just before the failed lookup; for instance with label and panel found but
        // image absent, the message carries the name of R.id.image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
