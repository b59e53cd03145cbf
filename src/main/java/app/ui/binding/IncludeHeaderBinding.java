/*
 * Binds a ConstraintLayout root to an inner container, a panel with text and an included
 * sub-layout wrapped by DualConstraintBinding. bind looks up include_container, include,
 * include_panel and include_text in order and throws NullPointerException naming the first missing
 * id; the root is cast only after all are found.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class IncludeHeaderBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout container;

    public final DualConstraintBinding include;

    public final ConstraintLayout panel;

    public final UOTextRegular text;

    private IncludeHeaderBinding(ConstraintLayout rootView, ConstraintLayout container,
            DualConstraintBinding include, ConstraintLayout panel, UOTextRegular text) {
        this.rootView = rootView;
        this.container = container;
        this.include = include;
        this.panel = panel;
        this.text = text;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static IncludeHeaderBinding bind(View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.include_container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.include;
            // include is fetched as a plain View so that DualConstraintBinding.bind can wrap it;
            // that nested bind runs before panel and text are checked, so anything it throws
            // surfaces before a missing panel or text is reported.
            View include = ViewBindings.findChildViewById(rootView, id);
            if (include == null) {
                break missingId;
            }
            DualConstraintBinding binding_include = DualConstraintBinding.bind(include);

            id = R.id.include_panel;
            ConstraintLayout panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }

            id = R.id.include_text;
            UOTextRegular text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            return new IncludeHeaderBinding((ConstraintLayout) rootView, container,
                    binding_include, panel, text);
        }
        // For example, with include_container present but include absent, id holds R.id.include
        // and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
