/*
 * Wraps the image_two_text_row layout: a LinearLayout row with an icon and a content area holding
 * a title and a subtitle. inflate builds it detached, attaches it on request and calls bind. bind
 * looks up icon, content, subtitle and title in that order and throws NullPointerException with
 * the first missing resource name; the root doubles as container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.R;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ImageTwoTextRowBinding {
    private final LinearLayout rootView;

    public final ImageView icon;

    public final LinearLayout container;

    public final LinearLayout content;

    public final UOTextRegular subtitle;

    public final UOTextRegular title;

    private ImageTwoTextRowBinding(LinearLayout rootView, ImageView icon, LinearLayout container,
            LinearLayout content, UOTextRegular subtitle, UOTextRegular title) {
        this.rootView = rootView;
        this.icon = icon;
        this.container = container;
        this.content = content;
        this.subtitle = subtitle;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ImageTwoTextRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // false makes inflate return the row root, which bind requires; attaching by hand
        // afterwards means parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.image_two_text_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageTwoTextRowBinding bind(View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // Cast after icon is found; a root of another type fails here with ClassCastException
            // before content is searched.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.subtitle;
            UOTextRegular subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            UOTextRegular title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ImageTwoTextRowBinding((LinearLayout) rootView, icon, container, content,
                    subtitle, title);
        }
        // With icon and content present but subtitle and title both absent, only subtitle is
        // named, since the lookups stop at the first miss.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
