/*
 * Inflates or binds a ConstraintLayout with an icon and two texts, giving each a typed field. Its
 * single inflate overload ends in bind, which checks icon, title and subtitle in that order and
 * throws a NullPointerException naming the first missing id. The root goes into a private field
 * that no method here returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

/**
 * Layout de texto com ícone, título e subtítulo.
 */
public final class ImageTextBinding {
    @NonNull private final ConstraintLayout root;
    
    @NonNull public final ImageView iconImage;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;

    private ImageTextBinding(@NonNull ConstraintLayout root, @NonNull ImageView iconImage, @NonNull TextView titleText,
            @NonNull TextView subtitleText) {
        this.root = root;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout parameters. With attachToRoot false, inflate returns the
        // new root, and a true attachToParent needs a non-null parent for addView.
        View root = inflater.inflate(2131558630, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Found views are cast to the field types, so a view under the right id but of another class
     * throws ClassCastException.
     */
    @NonNull public static ImageTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131362470;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = 2131363083;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363096;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // The root cast runs last, after all three children are found.
            return new ImageTextBinding((ConstraintLayout) rootView, iconImage, titleText, subtitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
