/*
 * Gives typed fields for the views of the constraint_form layout: a ConstraintLayout root holding
 * a header with title and subtitle, a form container, a divider and a footer with text. inflate
 * creates the layout detached, attaches it on request and passes it to bind. bind looks up the
 * seven children in a fixed order, stops at the first that is absent and throws with that child's
 * resource name; only when all are found does it build the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ConstraintFormBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout container;

    public final View divider;

    public final ConstraintLayout footer;

    public final UOTextRegular footerText;

    public final ConstraintLayout header;

    public final UOTextRegular subtitle;

    public final UOTextRegular title;

    private ConstraintFormBinding(ConstraintLayout rootView, ConstraintLayout container,
            View divider, ConstraintLayout footer, UOTextRegular footerText,
            ConstraintLayout header, UOTextRegular subtitle, UOTextRegular title) {
        this.rootView = rootView;
        this.container = container;
        this.divider = divider;
        this.footer = footer;
        this.footerText = footerText;
        this.header = header;
        this.subtitle = subtitle;
        this.title = title;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ConstraintFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The third argument is false so the result is the layout root; attachment to parent
        // happens by hand below, which needs parent non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.constraint_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConstraintFormBinding bind(View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // Lookups run in this order, so the order decides which id is reported: with
            // form_container and footer present but divider absent, id still holds R.id.divider
            // when the break fires and the message names divider.
            id = R.id.form_container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.footer;
            ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.footer_text;
            UOTextRegular footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.form_subtitle;
            UOTextRegular subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.form_header;
            ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.form_title;
            UOTextRegular title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root cast happens only after every child is found, so a missing child is
            // reported before a root of the wrong type raises ClassCastException.
            return new ConstraintFormBinding((ConstraintLayout) rootView, container, divider,
                    footer, footerText, header, subtitle, title);
        }
        // Every break is preceded by an assignment to id, so here it names the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
