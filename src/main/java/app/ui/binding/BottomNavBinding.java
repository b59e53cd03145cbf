/*
 * Wraps a ConstraintLayout that was inflated elsewhere and resolves two of its descendants, a
 * plain View and a BottomNavigationView, into public final fields. The caller passes the root to
 * bind, which either returns an instance with both fields set or throws an error naming the first
 * descendant it could not find.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavBinding {
        private final ConstraintLayout rootView;

        public final View linkDiv;

        public final BottomNavigationView navigationView;

        private BottomNavBinding(ConstraintLayout rootView, View linkDiv,
             BottomNavigationView navigationView) {
            this.rootView = rootView;
            this.linkDiv = linkDiv;
            this.navigationView = navigationView;
        }

        /**
         * The root is cast to ConstraintLayout only in the final constructor call. A root of
         * another type that still holds both ids therefore passes both lookups and fails with
         * ClassCastException, not with the missing-view message.
         */
        public static BottomNavBinding bind(View rootView) {
            // Looks up every child view; the first missing one is reported by its resource name.
            int id;
            missingId: {
                id = 2131362171;
                View linkDiv = ViewBindings.findChildViewById(rootView, id);
                if (linkDiv == null) {
                    break missingId;
                }

                id = 2131362654;
                BottomNavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
                if (navigationView == null) {
                    break missingId;
                }

                return new BottomNavBinding((ConstraintLayout) rootView, linkDiv, navigationView);
            }
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
