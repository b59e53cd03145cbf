/*
 * Creates a row view from a layout resource, or wraps one that already exists, and resolves its
 * descendants into public final fields. inflate builds the view and hands it to bind, which looks
 * the children up in order and throws on the first missing one. iconLayout is the root itself, so
 * it and getRoot return the same LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ImageLabelRowBinding {
        private final LinearLayout rootView;

        public final ImageView iconImage;

        /**
         * This is not a child view. It is the root, the same object as rootView.
         */
        public final LinearLayout iconLayout;

        public final LinearLayout actionLayout;

        public final UOTextRegular titleText;

        private ImageLabelRowBinding(LinearLayout rootView, ImageView iconImage,
             LinearLayout iconLayout, LinearLayout actionLayout, UOTextRegular titleText) {
            this.rootView = rootView;
            this.iconImage = iconImage;
            this.iconLayout = iconLayout;
            this.actionLayout = actionLayout;
            this.titleText = titleText;
        }

        public LinearLayout getRoot() {
            return rootView;
        }

        public static ImageLabelRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
             boolean attachToParent) {
            // Inflating against parent without attaching lets the inflater apply the parent's
            // layout params while returning the inflated row rather than the parent. Attaching is
            // done by hand below, so bind receives the row itself.
            View root = inflater.inflate(2131558560, parent, false);
            if (attachToParent) {
                // When attachToParent is true, parent must be non-null, or this call throws
                // NullPointerException.
                parent.addView(root);
            }
            return bind(root);
        }

        public static ImageLabelRowBinding bind(View rootView) {
            // Looks up every child view; the first missing one is reported by its resource name.
            int id;
            missingId: {
                id = 2131362428;
                ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                if (iconImage == null) {
                    break missingId;
                }

                // The root is cast after the icon lookup. A missing icon is therefore reported by
                // name before a root of the wrong type is noticed.
                LinearLayout iconLayout = (LinearLayout) rootView;

                id = 2131362558;
                LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
                if (actionLayout == null) {
                    break missingId;
                }

                id = 2131362996;
                UOTextRegular titleText = ViewBindings.findChildViewById(rootView, id);
                if (titleText == null) {
                    break missingId;
                }

                return new ImageLabelRowBinding(iconLayout, iconImage, iconLayout, actionLayout,
                        titleText);
            }
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
