/*
 * Inflates or binds a ConstraintLayout header holding two UOTextBold texts, a nested
 * ConstraintLayout and an icon, and exposes the root a second time as contentLayout. Both inflate
 * overloads end in bind. bind casts the root first, then checks four ids in order, throwing a
 * NullPointerException that names the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;

/**
 * Binding de um cabeçalho com ícone, dois textos em negrito e uma área de detalhes.
 */
public final class ItemHeaderBinding {
    @NonNull private final ConstraintLayout root;
    
    /**
     * The same object as root, taken from the view passed to bind.
     */
    @NonNull public final ConstraintLayout contentLayout;
    @NonNull public final UOTextBold titleText;
    @NonNull public final ConstraintLayout detailsLayout;
    @NonNull public final ImageView iconImage;
    @NonNull public final UOTextBold subtitleText;

    private ItemHeaderBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout contentLayout,
            @NonNull UOTextBold titleText, @NonNull ConstraintLayout detailsLayout, @NonNull ImageView iconImage,
            @NonNull UOTextBold subtitleText) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.detailsLayout = detailsLayout;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
    }

    @NonNull public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the new root gets no layout parameters from one.
     */
    @NonNull public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so inflate returns the new root, which bind needs. Attaching is
        // done below and requires a non-null parent when the flag is true.
        View root = inflater.inflate(2131558503, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static ItemHeaderBinding bind(@NonNull View rootView) {
        // Done before any lookup, unlike the other bind methods in this package, so a root that is
        // not a ConstraintLayout throws ClassCastException before any child is searched. The root
        // is not looked up because findChildViewById searches only below rootView.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        int id;
        missingId: {
            id = 2131362256;
            UOTextBold titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362258;
            ConstraintLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) {
                break missingId;
            }

            id = 2131362404;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = 2131363061;
            UOTextBold subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // Casting rootView again yields the same reference as contentLayout.
            return new ItemHeaderBinding((ConstraintLayout) rootView, contentLayout, titleText, detailsLayout,
                    iconImage, subtitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
