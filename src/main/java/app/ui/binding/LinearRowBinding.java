/*
 * Creates or wraps a row whose root is a LinearLayout containing one text view, and exposes that
 * text and the root. inflate inflates the layout and hands the result to bind, which resolves the
 * single child or throws an error naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class LinearRowBinding {
        private final LinearLayout rootView;

        /**
         * This is the same object as rootView, because bind passes the cast root for both
         * constructor arguments.
         */
        public final LinearLayout messageLayout;

        public final UOTextRegular messageText;

        private LinearRowBinding(LinearLayout rootView, LinearLayout messageLayout,
             UOTextRegular messageText) {
            this.rootView = rootView;
            this.messageLayout = messageLayout;
            this.messageText = messageText;
        }

        public LinearLayout getRoot() {
            return rootView;
        }

        public static LinearRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
             boolean attachToParent) {
            // The layout is inflated against parent without attaching, so the row, not the parent,
            // is returned and then bound.
            View root = inflater.inflate(2131558561, parent, false);
            if (attachToParent) {
                parent.addView(root);
            }
            return bind(root);
        }

        public static LinearRowBinding bind(View rootView) {
            // Looks up the child view; if missing it is reported by its resource name.
            int id;
            missingId: {
                // The cast comes before the lookup. A root of another type fails with
                // ClassCastException even when the text child exists.
                LinearLayout messageLayout = (LinearLayout) rootView;

                id = 2131363036;
                UOTextRegular messageText = ViewBindings.findChildViewById(rootView, id);
                if (messageText == null) {
                    break missingId;
                }

                return new LinearRowBinding(messageLayout, messageLayout, messageText);
            }
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
