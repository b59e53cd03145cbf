/*
 * Binds a LinearLayout-rooted layout with an ImageView, a nested LinearLayout and a UOTextRegular
 * description. bind resolves the image, the nested layout and the text by ID, in that order, and
 * throws with the first missing view's resource name. inflate only creates the view tree and
 * delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ImageDescriptionBinding {
    private final LinearLayout rootView;

    public final ImageView imageView;

    /**
     * Refers to the root itself, so getRoot() and this field return the same view.
     */
    public final LinearLayout contentLayout;

    public final LinearLayout footerLayout;

    public final UOTextRegular descriptionText;

    private ImageDescriptionBinding(LinearLayout rootView, ImageView imageView,
            LinearLayout contentLayout, LinearLayout footerLayout, UOTextRegular descriptionText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.descriptionText = descriptionText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent true, the inflated root is added to parent and is also returned through
     * the binding. parent must then be non-null.
     */
    public static ImageDescriptionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(2131558542, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageDescriptionBinding bind(View rootView) {
        // When a required view is missing, id holds its ID for the exception below.
        int id;
        missingId: {
            id = 2131362428;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // The root is cast here, between the image and footer lookups. A root of another type
            // therefore throws ClassCastException before any later child is checked.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = 2131362558;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = 2131362996;
            UOTextRegular descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            // rootView and contentLayout receive the same cast view.
            return new ImageDescriptionBinding((LinearLayout) rootView, imageView, contentLayout,
                    footerLayout, descriptionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
