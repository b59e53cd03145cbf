/*
 * Wraps an inflated row whose root is a ConstraintLayout and resolves four of its descendants into
 * public final fields. bind looks them up in a fixed order and gives the root to the constructor
 * twice, so getRoot and rowAction return the same object. Any absent descendant stops construction
 * with a NullPointerException that carries its resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;

public final class ConstraintRowBinding {
        private final ConstraintLayout rootView;

        /**
         * This is the same object as rootView, because bind passes the cast root for both
         * constructor arguments.
         */
        public final ConstraintLayout rowAction;

        public final UOTextBold actionTitle;

        public final ConstraintLayout constraintLayout;

        public final ImageView imageArrow;

        public final UOTextRegular badgeTitle;

        private ConstraintRowBinding(ConstraintLayout rootView, ConstraintLayout rowAction,
             UOTextBold actionTitle, ConstraintLayout constraintLayout, ImageView imageArrow,
             UOTextRegular badgeTitle) {
            this.rootView = rootView;
            this.rowAction = rowAction;
            this.actionTitle = actionTitle;
            this.constraintLayout = constraintLayout;
            this.imageArrow = imageArrow;
            this.badgeTitle = badgeTitle;
        }

        public ConstraintLayout getRoot() {
            return rootView;
        }

        /**
         * The root is cast before any lookup. A root that is not a ConstraintLayout fails with
         * ClassCastException before a missing child could be reported.
         */
        public static ConstraintRowBinding bind(View rootView) {
            // Looks up every child view; the first missing one is reported by its resource name.
            ConstraintLayout rowAction = (ConstraintLayout) rootView;
            int id;
            missingId: {
                id = 2131362295;
                UOTextBold actionTitle = ViewBindings.findChildViewById(rootView, id);
                if (actionTitle == null) {
                    break missingId;
                }

                id = 2131362297;
                ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
                if (constraintLayout == null) {
                    break missingId;
                }

                id = 2131362406;
                ImageView imageArrow = ViewBindings.findChildViewById(rootView, id);
                if (imageArrow == null) {
                    break missingId;
                }

                id = 2131362566;
                UOTextRegular badgeTitle = ViewBindings.findChildViewById(rootView, id);
                if (badgeTitle == null) {
                    break missingId;
                }

                // This line is reached only after all four lookups returned non-null, so no field
                // of the new instance is null.
                return new ConstraintRowBinding(rowAction, rowAction, actionTitle,
                        constraintLayout, imageArrow, badgeTitle);
            }
            // id still holds the value tried last, which is the lookup that failed.
            // getResourceName throws Resources.NotFoundException if the resources do not define
            // that id.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
