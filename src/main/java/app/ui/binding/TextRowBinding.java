/*
 * Wraps the text_row layout: a ConstraintLayout root with an inner row container and a text view.
 * inflate creates it detached, attaches it on request and calls bind, which finds row_container
 * then row_text and throws NullPointerException naming the first that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class TextRowBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout container;

    public final UOTextRegular text;

    private TextRowBinding(ConstraintLayout rootView, ConstraintLayout container,
            UOTextRegular text) {
        this.rootView = rootView;
        this.container = container;
        this.text = text;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TextRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // false yields the layout root for bind; when attachToParent is true the parent must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.text_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextRowBinding bind(View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.row_container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.row_text;
            UOTextRegular text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The root cast runs only after both children are found, so a missing child is
            // reported before a wrong root type raises ClassCastException.
            return new TextRowBinding((ConstraintLayout) rootView, container, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
