/*
 * Binds a LinearLayout-rooted item holding an ImageView, a nested LinearLayout and a UOTextRegular
 * title. inflate creates the tree and delegates to bind. bind finds the three children by ID in
 * order and throws a NullPointerException naming the first one it cannot find, so a returned
 * binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ImageTextItemBinding {
    private final LinearLayout rootView;

    public final ImageView imageView;

    /**
     * Points to the root view, not to a child; bind sets it by casting rootView.
     */
    public final LinearLayout contentLayout;

    public final LinearLayout footerLayout;

    public final UOTextRegular titleText;

    private ImageTextItemBinding(LinearLayout rootView, ImageView imageView,
            LinearLayout contentLayout, LinearLayout footerLayout, UOTextRegular titleText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ImageTextItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets parent for layout params but never attaches, so root is the inflated
        // view itself and the addView below does any attaching.
        View root = inflater.inflate(2131558466, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageTextItemBinding bind(View rootView) {
        // When a required view is missing, id holds its ID for the exception below.
        int id;
        missingId: {
            id = 2131362439;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // This field is the root itself, so it needs no lookup and leaves id untouched. A
            // wrong root type fails the cast here with ClassCastException.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = 2131362558;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = 2131363037;
            UOTextRegular titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // rootView and contentLayout are the same object.
            return new ImageTextItemBinding((LinearLayout) rootView, imageView, contentLayout, footerLayout, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
