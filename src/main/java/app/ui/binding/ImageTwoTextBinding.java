/*
 * Binds a LinearLayout-rooted layout with one ImageView and two UOTextRegular views. inflate
 * builds the tree and passes it to bind. bind looks up the image, then the title, then the
 * subtitle by ID, and throws a NullPointerException with the resource name of the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ImageTwoTextBinding {
    private final LinearLayout rootView;

    public final ImageView imageView;

    /**
     * This is the same view as the root; bind assigns it from rootView without a lookup.
     */
    public final LinearLayout contentLayout;

    public final UOTextRegular titleText;

    public final UOTextRegular subtitleText;

    private ImageTwoTextBinding(LinearLayout rootView, ImageView imageView,
            LinearLayout contentLayout, UOTextRegular titleText, UOTextRegular subtitleText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ImageTwoTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching, so the returned view is the new root. It is added to parent
        // only when attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(2131558543, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageTwoTextBinding bind(View rootView) {
        // When a required view is missing, id holds its ID for the exception below.
        int id;
        missingId: {
            id = 2131362435;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // The cast happens before the title and subtitle lookups, so a root that is not a
            // LinearLayout throws ClassCastException even if a text is also missing.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = 2131363000;
            UOTextRegular titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // If both texts are missing, the break at the title check fires first and only the
            // title's ID is reported.
            id = 2131363037;
            UOTextRegular subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new ImageTwoTextBinding((LinearLayout) rootView, imageView, contentLayout, titleText, subtitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
