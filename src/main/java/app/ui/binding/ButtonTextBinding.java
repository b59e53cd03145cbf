/*
 * Binds a LinearLayout-rooted layout holding a Button and a UOTextRegular description, so callers
 * get typed fields instead of repeated findViewById calls. inflate builds the tree and passes it
 * to bind. bind resolves the two children by ID in order and throws a NullPointerException naming
 * the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ButtonTextBinding {
    private final LinearLayout rootView;

    public final Button actionButton;

    /**
     * This is the same object as the root; bind fills it from rootView rather than by a lookup.
     */
    public final LinearLayout contentLayout;

    public final UOTextRegular descriptionText;

    private ButtonTextBinding(LinearLayout rootView, Button actionButton,
            LinearLayout contentLayout, UOTextRegular descriptionText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.descriptionText = descriptionText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ButtonTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(2131558541, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ButtonTextBinding bind(View rootView) {
        // When a required view is missing, id holds its ID for the exception below.
        int id;
        missingId: {
            id = 2131361986;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // This field is the root itself, so no lookup is needed and id is left unchanged. The
            // cast runs before the description lookup, so a root that is not a LinearLayout fails
            // with ClassCastException even when the description is also missing.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = 2131363036;
            UOTextRegular descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            // rootView and contentLayout receive the same view, so getRoot() and contentLayout
            // return one object.
            return new ButtonTextBinding((LinearLayout) rootView, actionButton, contentLayout, descriptionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
