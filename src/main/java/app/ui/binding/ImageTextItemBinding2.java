/*
 * Wraps the image_text_item layout, a LinearLayout row with an icon and a content area holding a
 * title. inflate creates the row detached, adds it to the parent when asked and passes it to bind.
 * bind checks icon_third, content and title_third in that order, throwing NullPointerException
 * named after the first missing id, and uses the root as both rootView and container.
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

public final class ImageTextItemBinding2 {
    private final LinearLayout rootView;

    public final ImageView icon;

    public final LinearLayout container;

    public final LinearLayout content;

    public final UOTextRegular title;

    private ImageTextItemBinding2(LinearLayout rootView, ImageView icon, LinearLayout container,
            LinearLayout content, UOTextRegular title) {
        this.rootView = rootView;
        this.icon = icon;
        this.container = container;
        this.content = content;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ImageTextItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // inflate with false returns the row itself for bind; the manual addView afterwards needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.image_text_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageTextItemBinding2 bind(View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.icon_third;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // The root is cast after icon_third is found and before content is searched, so a
            // non-LinearLayout root with an icon fails here with ClassCastException.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.title_third;
            UOTextRegular title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ImageTextItemBinding2((LinearLayout) rootView, icon, container, content,
                    title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
