/*
 * Binds the views of a ConstraintLayout-rooted header: a body, a header with name and avatar, and
 * an included sub-layout wrapped by DualConstraintBinding. bind finds children in order and throws
 * NullPointerException with the resource name of the first one missing; the root serves as both
 * rootView and container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextBold;

public final class ConstraintHeaderBinding {
    private final ConstraintLayout rootView;

    public final ImageView avatar;

    public final ConstraintLayout body;

    public final ConstraintLayout container;

    public final DualConstraintBinding include;

    public final ConstraintLayout header;

    public final UOTextBold name;

    private ConstraintHeaderBinding(ConstraintLayout rootView, ImageView avatar,
            ConstraintLayout body, ConstraintLayout container, DualConstraintBinding include,
            ConstraintLayout header, UOTextBold name) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.body = body;
        this.container = container;
        this.include = include;
        this.header = header;
        this.name = name;
    }

    public static ConstraintHeaderBinding bind(View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.body;
            ConstraintLayout body = ViewBindings.findChildViewById(rootView, id);
            if (body == null) {
                break missingId;
            }

            // container is the root itself, cast here after body is found; a root that is not a
            // ConstraintLayout fails with ClassCastException before the later lookups run.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.include;
            // The included view is looked up as a plain View and then wrapped by
            // DualConstraintBinding.bind, so the nested binding is built before header, name and
            // avatar are checked.
            View include = ViewBindings.findChildViewById(rootView, id);
            if (include == null) {
                break missingId;
            }
            DualConstraintBinding binding_include = DualConstraintBinding.bind(include);

            id = R.id.header;
            ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.name;
            UOTextBold name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            return new ConstraintHeaderBinding((ConstraintLayout) rootView, avatar, body, container,
                    binding_include, header, name);
        }
        // The message names the first missing id, for example R.id.name when body, include and
        // header are all present.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
